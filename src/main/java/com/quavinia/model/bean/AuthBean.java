/*
 * Carries a phone number and an email address, plus three certify-flag strings for phone, email
 * and name, as a mutable bean with no checks.
 */
package com.quavinia.model.bean;

public class AuthBean {

    /**
     * Fields start as null, and setters store the value as given, with no trimming or format
     * check.
     */
    private String phone;
    /**
     * The flags are strings rather than booleans, so any yes/no meaning has to come from comparing
     * their text.
     */
    private String phoneCertifyflag;
    private String email;
    private String emailCertifyflag;
    private String nameCertifyflag;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoneCertifyflag() {
        return phoneCertifyflag;
    }

    public void setPhoneCertifyflag(String phoneCertifyflag) {
        this.phoneCertifyflag = phoneCertifyflag;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmailCertifyflag() {
        return emailCertifyflag;
    }

    public void setEmailCertifyflag(String emailCertifyflag) {
        this.emailCertifyflag = emailCertifyflag;
    }

    public String getNameCertifyflag() {
        return nameCertifyflag;
    }

    public void setNameCertifyflag(String nameCertifyflag) {
        this.nameCertifyflag = nameCertifyflag;
    }
}
