/*
 * Holds one search response that can carry four counts and four result lists at once, one list per
 * kind: users, groups, blogs and chat records. Which fields are present depends on the request
 * type. Any field the response leaves out stays null, so a caller reading counts for type 4 or
 * lists for type 0 must check each one. PeoplesBean repeats the fields of SearchUsersBean.RstBean,
 * ChatroomsBean those of RoomBean.RstEntity, and RcordsBean those of SearchChatBean.RstBean, field
 * for field. They are still separate classes, so a row of one cannot be assigned to the other
 * without copying.
 */
package com.lorleno.model;

import java.util.List;

/**
 * Search counts (type 4) or the first results of every kind (type 0).
 */
public class SearchMutilBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * The four counts are strings; e.g. people_num "12" must be parsed to 12 before it can be
         * compared with peoples.size().
         */
        private String people_num;
        private String chatroom_num;
        private String blog_num;
        private String chat_num;
        /**
         * Each list getter below returns the stored list itself, not a copy, so a caller that
         * edits it changes what every later caller sees.
         */
        private List<PeoplesBean> peoples;
        private List<ChatroomsBean> chatrooms;
        private List<BlogsBean> blogs;
        private List<RcordsBean> rcords;

        public String getPeople_num() {
            return people_num;
        }

        public String getChatroom_num() {
            return chatroom_num;
        }

        public String getBlog_num() {
            return blog_num;
        }

        public String getChat_num() {
            return chat_num;
        }

        public List<PeoplesBean> getPeoples() {
            return peoples;
        }

        public List<ChatroomsBean> getChatrooms() {
            return chatrooms;
        }

        public List<BlogsBean> getBlogs() {
            return blogs;
        }

        public List<RcordsBean> getRcords() {
            return rcords;
        }

        public static class PeoplesBean {
            private String uid;
            private String url;
            private String nickname;
            private String summary;

            public String getUid() {
                return uid;
            }

            public String getUrl() {
                return url;
            }

            public String getNickname() {
                return nickname;
            }

            public String getSummary() {
                return summary;
            }
        }

        public static class ChatroomsBean {
            private String roomid;
            private String name;
            private String num;
            private String group_summary;
            private String group_url;

            public String getRoomid() {
                return roomid;
            }

            public String getName() {
                return name;
            }

            public String getNum() {
                return num;
            }

            public String getGroup_summary() {
                return group_summary;
            }

            public String getGroup_url() {
                return group_url;
            }
        }

        /**
         * A blog row can carry both a video (video_url and video_screens) and images. This class
         * does not make them exclusive, so a caller checks each.
         */
        public static class BlogsBean {
            private String bid;
            private String u_url;
            private String u_nickname;
            private String time_str;
            private String content;
            private String video_url;
            private String video_screens;
            /**
             * pic_num is a string count sent beside the images list, and nothing here keeps the
             * two in step. Index by images.size(), not by pic_num.
             */
            private String pic_num;
            private List<ImagesBean> images;

            public String getBid() {
                return bid;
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

            public String getContent() {
                return content;
            }

            public String getVideo_url() {
                return video_url;
            }

            public String getVideo_screens() {
                return video_screens;
            }

            public String getPic_num() {
                return pic_num;
            }

            public List<ImagesBean> getImages() {
                return images;
            }

            /**
             * Image rows here carry only o_image, unlike NewsBean's images, which also carry
             * z_image.
             */
            public static class ImagesBean {
                private String o_image;

                public String getO_image() {
                    return o_image;
                }
            }
        }

        /**
         * Has the same fields as SearchChatBean.RstBean and is used for the chat records list in a
         * combined result.
         */
        public static class RcordsBean {
            private String to_uid;
            private String to_url;
            private String to_nickname;
            private String time_str;
            private String chat_detail;

            public String getTo_uid() {
                return to_uid;
            }

            public String getTo_url() {
                return to_url;
            }

            public String getTo_nickname() {
                return to_nickname;
            }

            public String getTime_str() {
                return time_str;
            }

            public String getChat_detail() {
                return chat_detail;
            }
        }
    }
}
