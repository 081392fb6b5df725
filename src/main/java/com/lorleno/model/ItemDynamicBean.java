/*
 * Binds a single post. ResultBean holds the author fields, isFollow, text, an optional video with
 * screens and size, the chat-room flag with roominfo, images, and like and reply counts.
 * RoominfoBean and ImagesBean sit directly in ResultBean, unlike DynamicBean, where they sit in
 * its row type, so values cannot be passed between the two without copying. isFollow, islike and
 * favor_num have setters; reply_num does not.
 */
package com.lorleno.model;

import java.util.List;

/**
 * One post with its author, from blog_detail.
 */
public class ItemDynamicBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String uid;
        private String u_url;
        private String u_nickname;
        private String time_str;
        /**
         * The only field here that DynamicBean's rows lack. Its setter lets a follow change be
         * stored on the loaded post.
         */
        private String isFollow;
        private String content;
        private String video_url;
        private String video_screens;
        /**
         * width and height are strings. Parse them before any size math, and expect null when the
         * reply lacks them.
         */
        private String width;
        private String height;
        private String isChatRoom;
        private String chatgroup_type;
        /**
         * A nested object that stays null when its key is missing, so callers null-check it
         * whatever isChatRoom holds.
         */
        private RoominfoBean roominfo;
        private String pic_num;
        private List<ImagesBean> images;
        private String islike;
        private String favor_num;
        /**
         * Has a getter but no setter here, unlike DynamicBean's rows, so the loaded reply count
         * stays as bound.
         */
        private String reply_num;

        public String getUid() {
            return uid;
        }

        public String getU_url() {
            return u_url;
        }

        public String getU_nickname() {
            return u_nickname;
        }

        public String getTime_str() {
            return time_str;
        }

        public String getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(String isFollow) {
            this.isFollow = isFollow;
        }

        public String getContent() {
            return content;
        }

        public String getVideo_url() {
            return video_url;
        }

        public String getVideo_screens() {
            return video_screens;
        }

        public String getWidth() {
            return width;
        }

        public String getHeight() {
            return height;
        }

        public String getIsChatRoom() {
            return isChatRoom;
        }

        public String getChatgroup_type() {
            return chatgroup_type;
        }

        public RoominfoBean getRoominfo() {
            return roominfo;
        }

        public String getPic_num() {
            return pic_num;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public String getIslike() {
            return islike;
        }

        public void setIslike(String islike) {
            this.islike = islike;
        }

        public String getFavor_num() {
            return favor_num;
        }

        public void setFavor_num(String favor_num) {
            this.favor_num = favor_num;
        }

        public String getReply_num() {
            return reply_num;
        }

        public static class RoominfoBean {
            private String chatRoomId;
            private String name;
            private String qu;
            private String num;
            private String game_url;

            public String getChatRoomId() {
                return chatRoomId;
            }

            public String getName() {
                return name;
            }

            public String getQu() {
                return qu;
            }

            public String getNum() {
                return num;
            }

            public String getGame_url() {
                return game_url;
            }
        }

        /**
         * Distinct from the ImagesBean types of DynamicBean and CommentBean, although all three
         * carry z_image and o_image.
         */
        public static class ImagesBean {
            private String z_image;
            private String o_image;

            public String getZ_image() {
                return z_image;
            }

            public String getO_image() {
                return o_image;
            }
        }
    }
}
