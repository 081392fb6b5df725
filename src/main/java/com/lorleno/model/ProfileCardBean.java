/*
 * Holds a profile response: a code, a message and one result that has scalar fields for the
 * profile plus four lists of nested records (GamesEntity, ImagesEntity, MywawasEntity,
 * RoomsEntity). Each class is a plain holder with one getter and one setter per field and no other
 * logic. Most values are Strings that stay null until set. ImagesEntity and the num and max fields
 * of RoomsEntity use ints that default to 0, so an unset number cannot be told apart from a real
 * zero.
 */
package com.lorleno.model;

import java.util.List;

public class ProfileCardBean {

    /**
     * A String, so callers must compare it as text, not numerically.
     */
    private String code;
    private String message;
    /**
     * Null until setResult runs. Code that walks down into the lists must check this first.
     */
    private ResultEntity result;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ResultEntity getResult() {
        return result;
    }

    /**
     * Twenty String fields and four lists. Every scalar here is a String, including birthday,
     * friends, fans and today_fav, and none of them is parsed or checked, so code that does sums
     * or tests on them must parse them first and handle null.
     */
    public static class ResultEntity {

        private String uid;
        private String nickname;
        private String url;
        private String summary;
        private String sex;
        private String bei_url;
        private String star;
        private String birthday;
        private String city;
        private String has_blog;
        private String friends;
        private String follow;
        private String fans;
        /**
         * Written in camelCase while its neighbours use underscores. Its accessors are setIsFollow
         * and getIsFollow, so both naming styles appear in this class, and each name must be used
         * exactly as written.
         */
        private String isFollow;
        private String remark;
        private String big_url;
        private String ban_type;
        private String favor;
        private String today_fav;
        private String today_member;
        /**
         * The four lists are null until set, not empty. Iterating getGames() or any other list
         * getter without a null check throws NullPointerException.
         */
        private List<GamesEntity> games;
        private List<ImagesEntity> images;
        private List<MywawasEntity> mywawas;
        private List<RoomsEntity> rooms;

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setBei_url(String bei_url) {
            this.bei_url = bei_url;
        }

        public void setStar(String star) {
            this.star = star;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setHas_blog(String has_blog) {
            this.has_blog = has_blog;
        }

        public void setFriends(String friends) {
            this.friends = friends;
        }

        public void setFollow(String follow) {
            this.follow = follow;
        }

        public void setFans(String fans) {
            this.fans = fans;
        }

        public void setIsFollow(String isFollow) {
            this.isFollow = isFollow;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setBig_url(String big_url) {
            this.big_url = big_url;
        }

        public void setBan_type(String ban_type) {
            this.ban_type = ban_type;
        }

        public void setFavor(String favor) {
            this.favor = favor;
        }

        public void setToday_fav(String today_fav) {
            this.today_fav = today_fav;
        }

        public void setToday_member(String today_member) {
            this.today_member = today_member;
        }

        /**
         * Stores the caller's list reference as given. Later changes the caller makes to that list
         * show up here, and changes made through the getters reach the caller's list.
         */
        public void setGames(List<GamesEntity> games) {
            this.games = games;
        }

        public void setImages(List<ImagesEntity> images) {
            this.images = images;
        }

        public void setMywawas(List<MywawasEntity> mywawas) {
            this.mywawas = mywawas;
        }

        public void setRooms(List<RoomsEntity> rooms) {
            this.rooms = rooms;
        }

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUrl() {
            return url;
        }

        public String getSummary() {
            return summary;
        }

        public String getSex() {
            return sex;
        }

        public String getBei_url() {
            return bei_url;
        }

        public String getStar() {
            return star;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getCity() {
            return city;
        }

        public String getHas_blog() {
            return has_blog;
        }

        public String getFriends() {
            return friends;
        }

        public String getFollow() {
            return follow;
        }

        public String getFans() {
            return fans;
        }

        public String getIsFollow() {
            return isFollow;
        }

        public String getRemark() {
            return remark;
        }

        public String getBig_url() {
            return big_url;
        }

        public String getBan_type() {
            return ban_type;
        }

        public String getFavor() {
            return favor;
        }

        public String getToday_fav() {
            return today_fav;
        }

        public String getToday_member() {
            return today_member;
        }

        public List<GamesEntity> getGames() {
            return games;
        }

        public List<ImagesEntity> getImages() {
            return images;
        }

        public List<MywawasEntity> getMywawas() {
            return mywawas;
        }

        public List<RoomsEntity> getRooms() {
            return rooms;
        }

        /**
         * Five String fields. game, dan and qu also appear with the same String type in RstEntity
         * of LorlenoCreateBean, so values can be compared across the two without conversion.
         */
        public static class GamesEntity {

            private String game;
            private String dan;
            private String qu;
            private String url;
            private String ugid;

            public void setGame(String game) {
                this.game = game;
            }

            public void setDan(String dan) {
                this.dan = dan;
            }

            public void setQu(String qu) {
                this.qu = qu;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setUgid(String ugid) {
                this.ugid = ugid;
            }

            public String getGame() {
                return game;
            }

            public String getDan() {
                return dan;
            }

            public String getQu() {
                return qu;
            }

            public String getUrl() {
                return url;
            }

            public String getUgid() {
                return ugid;
            }
        }

        /**
         * The only nested class that is mostly numeric: seven int fields, which default to 0, and
         * two String fields, url and url_small.
         */
        public static class ImagesEntity {

            private int bpid;
            private int bid;
            private String url;
            private String url_small;
            private int type;
            private int height;
            /**
             * If width was never set it is 0, so height / width would throw ArithmeticException.
             * With both set, int division truncates: 300 / 200 gives 1, and a cast to float is
             * needed to get 1.5.
             */
            private int width;
            /**
             * An int like the other numeric fields here, so any value passed to setCtime must fit
             * in 32 bits, that is at most 2,147,483,647.
             */
            private int ctime;
            private int status;

            public void setBpid(int bpid) {
                this.bpid = bpid;
            }

            public void setBid(int bid) {
                this.bid = bid;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setUrl_small(String url_small) {
                this.url_small = url_small;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public void setCtime(int ctime) {
                this.ctime = ctime;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getBpid() {
                return bpid;
            }

            public int getBid() {
                return bid;
            }

            public String getUrl() {
                return url;
            }

            public String getUrl_small() {
                return url_small;
            }

            public int getType() {
                return type;
            }

            public int getHeight() {
                return height;
            }

            public int getWidth() {
                return width;
            }

            public int getCtime() {
                return ctime;
            }

            public int getStatus() {
                return status;
            }
        }

        /**
         * Four String fields. id and pid are text, so they must be compared with equals rather
         * than ==.
         */
        public static class MywawasEntity {

            private String id;
            private String pid;
            private String name;
            private String url;

            public void setId(String id) {
                this.id = id;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getId() {
                return id;
            }

            public String getPid() {
                return pid;
            }

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * Mixes types: num and max are ints that default to 0, and the other fields are Strings.
         * The exception is url, which here is a List<String> rather than the single String url
         * used by the other classes in this file.
         */
        public static class RoomsEntity {

            private String name;
            private String roomid;
            private String descriptionname;
            /**
             * num and max are separate plain ints with no rule linking them. Nothing here stops
             * num from exceeding max or either one from being negative.
             */
            private int num;
            private int max;
            private String gameurl;
            private String time;
            private String type;
            /**
             * Null until setUrl runs. getUrl returns the same list instance that was set, not a
             * copy.
             */
            private List<String> url;

            public void setName(String name) {
                this.name = name;
            }

            public void setRoomid(String roomid) {
                this.roomid = roomid;
            }

            public void setDescriptionname(String descriptionname) {
                this.descriptionname = descriptionname;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public void setMax(int max) {
                this.max = max;
            }

            public void setGameurl(String gameurl) {
                this.gameurl = gameurl;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setUrl(List<String> url) {
                this.url = url;
            }

            public String getName() {
                return name;
            }

            public String getRoomid() {
                return roomid;
            }

            public String getDescriptionname() {
                return descriptionname;
            }

            public int getNum() {
                return num;
            }

            public int getMax() {
                return max;
            }

            public String getGameurl() {
                return gameurl;
            }

            public String getTime() {
                return time;
            }

            public String getType() {
                return type;
            }

            public List<String> getUrl() {
                return url;
            }
        }
    }
}
