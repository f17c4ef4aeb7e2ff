/*
 * Wraps one user's profile in a response bean. The outer class extends BaseBean and holds a single
 * UserMasterBean under data, and the nested static class carries the profile as String fields plus
 * an int sex, an int certification title and two booleans. Callers fill the profile through
 * setters and read it through getters, and no method checks or converts values. The nested class
 * can be copied with clone, which gives a separate object whose fields refer to the same values as
 * the source.
 */
package com.evvenix.bean;

public class UserBean extends BaseBean {

    /**
     * Null until setData runs; getData hands back the same object, so changes made through it show
     * in this bean.
     */
    private UserMasterBean data;

    public UserMasterBean getData() {
        return data;
    }

    public void setData(UserMasterBean data) {
        this.data = data;
    }

    /**
     * Static so it can be built without an outer UserBean; it implements Cloneable so that
     * Object.clone in clone() does not throw.
     */
    public static class UserMasterBean implements Cloneable{
        /**
         * user_id, token and nickname start as empty strings, so their getters give non-null
         * results unless a setter stores null; most other String fields start null.
         */
        private String user_id = "";
        private String token = "";
        private String nickname = "";
        // 梦幻头像url
        private String avatar;
        // 等级角标Id
        private String userLogoFrameId;
        // 梦幻头像url
        private String avatar_small;
        private String smax;
        /*
		 * 生日
		 */
        private String birth;
        /*
		 * 城市信息
		 */
        private String city;

        /*
		 * qq值
		 */
        private String qq;

        /*
		 * 邮箱
		 */
        private String email;

        /*
		 * 手机号码
		 */
        private String phone_number;

        private String gps;

        private String attented_me;
        private String attented_user;

        /*
		 * 1.男 2.女 0.未填
		 */
        private int sex;

        private String user_ver;

        private String photos;

        /**
         * attentions and fans, like photos above, are kept as Strings, not numbers, so any
         * arithmetic on them needs a parse by the caller.
         */
        private String attentions;

        private String fans;

        /*
		 * 创建时间
		 */
        private String created;

        /*
		 * 用户签名
		 */
        private String signature;

        /*
		 * 是否为黑名单
		 */
        private boolean is_black;

        /*
		 * 用户的权限
		 */
        private String privilege = "0";

        /**
         * Starts as the string "1"; privilege above starts as "0" and notify_type below as "0".
         * All three are Strings, so compare them as text, not as ints.
         */
        private String reject_stranger_msg = "1";

        private String notify_type = "0";

        private String emoji;

        /*
             * 专题回复个数，动态发布个数
             */
        private String publishes;

        /**
         * Public as well as exposed through isThird_part_user and setThird_part_user, so it can be
         * changed directly; it starts false.
         */
        public boolean third_part_user = false;

        /**
         * The accessors for appOpenID and appOpenToken come before the fields they read; both
         * fields start null.
         */
        public String getAppOpenID() {
            return appOpenID;
        }

        public void setAppOpenID(String appOpenID) {
            this.appOpenID = appOpenID;
        }

        public String getAppOpenToken() {
            return appOpenToken;
        }

        public void setAppOpenToken(String appOpenToken) {
            this.appOpenToken = appOpenToken;
        }

        /*
             * 记录第三方app的id和token值
             */
        private String appOpenID;

        private String appOpenToken;

        /**
         * Named is_black() after the field, with no separate is or get prefix added.
         */
        public boolean is_black() {
            return is_black;
        }

        public void setIs_black(boolean is_black) {
            this.is_black = is_black;
        }

        public String getPhone_number() {
            return phone_number;
        }

        public void setPhone_number(String phone_number) {
            this.phone_number = phone_number;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUserLogoFrameId() {
            return userLogoFrameId;
        }

        public void setUserLogoFrameId(String userLogoFrameId) {
            this.userLogoFrameId = userLogoFrameId;
        }

        public String getAvatar_small() {
            return avatar_small;
        }

        public void setAvatar_small(String avatar_small) {
            this.avatar_small = avatar_small;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getReject_stranger_msg() {
            return reject_stranger_msg;
        }

        public void setReject_stranger_msg(String reject_stranger_msg) {
            this.reject_stranger_msg = reject_stranger_msg;
        }

        public String getNotify_type() {
            return notify_type;
        }

        public void setNotify_type(String notify_type) {
            this.notify_type = notify_type;
        }

        public boolean isThird_part_user() {
            return third_part_user;
        }

        public void setThird_part_user(boolean third_part_user) {
            this.third_part_user = third_part_user;
        }

        public String getUser_ver() {
            return user_ver;
        }

        public void setUser_ver(String user_ver) {
            this.user_ver = user_ver;
        }

        public String getEmoji() {
            return emoji;
        }

        public void setEmoji(String emoji) {
            this.emoji = emoji;
        }


        /**
         * Relies on Object.clone, which copies each field's value into a new UserMasterBean.
         * Strings are immutable and the rest are primitives, so editing the copy through setters
         * leaves the source unchanged.
         */
        @Override
        public Object clone() {
            // Starts null so that, if super.clone threw, the catch would print the exception and
            // the method would return null. Because the class implements Cloneable, Object.clone
            // does not throw here.
            UserMasterBean master = null;
            try {
                master = (UserMasterBean) super.clone();
            } catch (CloneNotSupportedException e) {
                System.out.println(e.toString());
            }
            return master;
        }

        /**
         * thirdPlatformUser is separate from the third_part_user flag and from appOpenID and
         * appOpenToken; each is set on its own, and nothing here keeps them in step.
         */
        private String thirdPlatformUser;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getSmax() {
            return smax;
        }

        public void setSmax(String smax) {
            this.smax = smax;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getBirth() {
            return birth;
        }

        public void setBirth(String birth) {
            this.birth = birth;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getGps() {
            return gps;
        }

        public void setGps(String gps) {
            this.gps = gps;
        }

        public int getSex() {
            return sex;
        }

        /**
         * No range check: values other than the 1, 2 and 0 listed at the field are stored as
         * given, and an unset bean reads 0, the int default.
         */
        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getPublishes() {
            return publishes;
        }

        public void setPublishes(String publishes) {
            this.publishes = publishes;
        }

        public String getAttentions() {
            return attentions;
        }

        public void setAttentions(String attentions) {
            this.attentions = attentions;
        }

        public String getFans() {
            return fans;
        }

        public void setFans(String fans) {
            this.fans = fans;
        }

        public String getPhotos() {
            return photos;
        }

        public void setPhotos(String photos) {
            this.photos = photos;
        }

        public String getPrivilege() {
            return privilege;
        }

        public void setPrivilege(String privilege) {
            this.privilege = privilege;
        }

        public String getThirdPlatformUser() {
            return thirdPlatformUser;
        }

        public void setThirdPlatformUser(String thirdPlatformUser) {
            this.thirdPlatformUser = thirdPlatformUser;
        }

        /**
         * user_fav and user_reply below are declared among the accessors; like the other unset
         * Strings they read null until set.
         */
        private String user_fav;

        public String getUser_fav() {
            return user_fav;
        }

        public void setUser_fav(String user_fav) {
            this.user_fav = user_fav;
        }

        public String getAttented_me() {
            return attented_me;
        }

        public void setAttented_me(String attented_me) {
            this.attented_me = attented_me;
        }

        public String getAttented_user() {
            return attented_user;
        }

        public void setAttented_user(String attented_user) {
            this.attented_user = attented_user;
        }

        private String user_reply;

        public String getUser_reply() {
            return user_reply;
        }

        public void setUser_reply(String user_reply) {
            this.user_reply = user_reply;
        }


        /**
         * 认证标签
         */
        private int certification_title;

        /**
         * certification_title is an int and starts at 0, while certification_describes is a String
         * that starts null.
         */
        public int getCertification_title() {
            return certification_title;
        }

        public void setCertification_title(int certification_title) {
            this.certification_title = certification_title;
        }

        /**
         * 认证标题
         */
        private String certification_describes;

        public String getCertification_describes() {
            return certification_describes;
        }

        public void setCertification_describes(String certification_describes) {
            this.certification_describes = certification_describes;
        }
    }


}
