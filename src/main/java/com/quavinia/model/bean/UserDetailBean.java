/*
 * Holds another user's full profile as 43 String fields with plain getters and setters and no
 * logic, validation or defaults. The fields fall into the user's own details, partner wishes under
 * the choose prefix, hometown under the from prefix, and flags such as islike and issayhi. A
 * getter returns null for any field whose setter never ran. Changing one field needs its private
 * field and both accessors; nothing else in the class refers to them.
 */
package com.quavinia.model.bean;

/**
 * Another user's full profile. Every value is an unparsed String (code-table ids for most
 * choices); contact is filled from the reply key "contaca".
 */
public class UserDetailBean {

    /**
     * age and birthday are stored separately; nothing here derives one from the other, so they can
     * disagree.
     */
    private String age;//年龄
    /**
     * Holds an id from the 生肖 table that AnimalBean entries model. To show it, look up the entry
     * whose id equals this text.
     */
    private String animal;//生肖
    /**
     * baby, blood, car, house, marry, money and constellation likewise hold ids of the tables
     * modelled by ChildBean, BloodBean, CarBean, HouseBean, MarryBean, MoneyBean and StarBean.
     */
    private String baby;//是否要小孩
    private String blood;//血型
    private String body;//魅力部位
    private String car;//购车
    /**
     * The choose fields describe the partner wanted, not the user; chooseProvince and chooseCity
     * pair up like province and city.
     */
    private String chooseAge;//择偶年龄
    private String chooseCity;//择偶城市
    private String chooseDegree;//择偶学历
    private String chooseHeight;//择偶身高
    /**
     * chooseHouse and chooseMarry mirror house and marry for the partner wanted; no link between
     * each pair is kept here.
     */
    private String chooseHouse;//择偶住房
    private String chooseMarry;//择偶婚姻状况
    private String chooseMoney;//择偶收入
    private String chooseProvince;//择偶省份
    private String city;//城市
    private String constellation;//星座
    private String degree;//学历
    private String disposition;//个性
    /**
     * The image address is stored as given; nothing here loads or checks it.
     */
    private String faceurl;//头像
    /**
     * The hometown is kept apart from the current province and city.
     */
    private String fromCity;//籍贯城市
    private String fromProvince;//籍贯省份
    /**
     * height and weight are text; Integer.parseInt throws NumberFormatException on null or
     * non-digit values.
     */
    private String height;//身高
    private String house;//住房
    private String interest;//兴趣
    private String intro;//自我介绍
    private String isomerism;//喜欢的异性类型
    /**
     * love is the 接受异地恋 answer, an id of the LoveBean table, not a relationship status.
     */
    private String love;//接受异地恋
    private String marry;//婚姻状况
    /**
     * nation is the 民族 id from the PeopleBean table, not a country.
     */
    private String nation;//民族
    private String nickname;//昵称
    private String province;//省份
    /**
     * Despite the name, this is the 婚前性行为 answer, an id of the table SexBean models, not the
     * user's gender.
     */
    private String sex;//婚前性行为
    /**
     * stay is the 与父母同住 answer, an id of the ParentBean table.
     */
    private String stay;//与父母同住
    /**
     * vip, islike and issayhi are flags kept as text, so test them with String.equals.
     */
    private String vip;//是否vip
    private String weight;//体重
    private String work;//职业
    private String islike;//是否喜欢
    private String issayhi;//是否打过招呼
    private String money;//收入
    /**
     * The completeness value is text; parse it before comparing or showing it as a number.
     */
    private String full;//资料完整度
    /**
     * The date text is kept in whatever form the reply used; no parsing happens here.
     */
    private String birthday;//生日
    private String lovenum;
    private String contact;//联系方式

    /**
     * Returns the text as set, for example "28", not a number.
     */
    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAnimal() {
        return animal;
    }

    public void setAnimal(String animal) {
        this.animal = animal;
    }

    public String getBaby() {
        return baby;
    }

    public void setBaby(String baby) {
        this.baby = baby;
    }

    public String getBlood() {
        return blood;
    }

    public void setBlood(String blood) {
        this.blood = blood;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public String getChooseAge() {
        return chooseAge;
    }

    public void setChooseAge(String chooseAge) {
        this.chooseAge = chooseAge;
    }

    public String getChooseCity() {
        return chooseCity;
    }

    public void setChooseCity(String chooseCity) {
        this.chooseCity = chooseCity;
    }

    public String getChooseDegree() {
        return chooseDegree;
    }

    public void setChooseDegree(String chooseDegree) {
        this.chooseDegree = chooseDegree;
    }

    public String getChooseHeight() {
        return chooseHeight;
    }

    public void setChooseHeight(String chooseHeight) {
        this.chooseHeight = chooseHeight;
    }

    public String getChooseHouse() {
        return chooseHouse;
    }

    public void setChooseHouse(String chooseHouse) {
        this.chooseHouse = chooseHouse;
    }

    public String getChooseMarry() {
        return chooseMarry;
    }

    public void setChooseMarry(String chooseMarry) {
        this.chooseMarry = chooseMarry;
    }

    public String getChooseMoney() {
        return chooseMoney;
    }

    public void setChooseMoney(String chooseMoney) {
        this.chooseMoney = chooseMoney;
    }

    public String getChooseProvince() {
        return chooseProvince;
    }

    public void setChooseProvince(String chooseProvince) {
        this.chooseProvince = chooseProvince;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getDisposition() {
        return disposition;
    }

    public void setDisposition(String disposition) {
        this.disposition = disposition;
    }

    public String getFaceurl() {
        return faceurl;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }

    public String getFromCity() {
        return fromCity;
    }

    public void setFromCity(String fromCity) {
        this.fromCity = fromCity;
    }

    public String getFromProvince() {
        return fromProvince;
    }

    public void setFromProvince(String fromProvince) {
        this.fromProvince = fromProvince;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIsomerism() {
        return isomerism;
    }

    public void setIsomerism(String isomerism) {
        this.isomerism = isomerism;
    }

    public String getLove() {
        return love;
    }

    public void setLove(String love) {
        this.love = love;
    }

    public String getMarry() {
        return marry;
    }

    public void setMarry(String marry) {
        this.marry = marry;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getStay() {
        return stay;
    }

    public void setStay(String stay) {
        this.stay = stay;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public String getIslike() {
        return islike;
    }

    public void setIslike(String islike) {
        this.islike = islike;
    }

    public String getIssayhi() {
        return issayhi;
    }

    public void setIssayhi(String issayhi) {
        this.issayhi = issayhi;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getFull() {
        return full;
    }

    public void setFull(String full) {
        this.full = full;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getLovenum() {
        return lovenum;
    }

    public void setLovenum(String lovenum) {
        this.lovenum = lovenum;
    }

    /**
     * Returns null when the reply lacked the key, since nothing sets a default.
     */
    public String getContact() {
        return contact;
    }

    /**
     * Stores the value unchanged, with no format check on the contact text.
     */
    public void setContact(String contact) {
        this.contact = contact;
    }
}
