package com.aldatro.bus.bean;

import com.evvenix.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of dynamics (posts) from trends.*, user.trendslist and userfav.list; un_read_num counts
 * the posts new since the last read, last_time is the paging time of the following list.
 */
public class DynamicListBean extends BaseBean {
    private List<DataBean> data;
    private int un_read_num;
    private String last_time;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public int getUn_read_num() {
        return un_read_num;
    }

    public void setUn_read_num(int un_read_num) {
        this.un_read_num = un_read_num;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    /**
     * One dynamic; type 0 text, 1 pictures, 2 video; user_action 0 none, 1 up, 2 down.
     */
    public static class DataBean implements Serializable {
        private String id;
        private String user_id;
        private String nickname;
        private String avatar;
        private int sex;
        private String content;
        private int type;
        private String publish_time;
        private long create_time;
        private int good_count;
        private int bad_count;
        private int post_count;
        private int share_count;
        private int user_action;
        private int is_fav;
        private List<ImgUrlsBean> img_urls;
        private VideoInfoBean video_info;
        private GodCommentBean god_comment;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getPublish_time() {
            return publish_time;
        }

        public void setPublish_time(String publish_time) {
            this.publish_time = publish_time;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public int getGood_count() {
            return good_count;
        }

        public void setGood_count(int good_count) {
            this.good_count = good_count;
        }

        public int getBad_count() {
            return bad_count;
        }

        public void setBad_count(int bad_count) {
            this.bad_count = bad_count;
        }

        public int getPost_count() {
            return post_count;
        }

        public void setPost_count(int post_count) {
            this.post_count = post_count;
        }

        public int getShare_count() {
            return share_count;
        }

        public void setShare_count(int share_count) {
            this.share_count = share_count;
        }

        public int getUser_action() {
            return user_action;
        }

        public void setUser_action(int user_action) {
            this.user_action = user_action;
        }

        public int getIs_fav() {
            return is_fav;
        }

        public void setIs_fav(int is_fav) {
            this.is_fav = is_fav;
        }

        public List<ImgUrlsBean> getImg_urls() {
            return img_urls;
        }

        public void setImg_urls(List<ImgUrlsBean> img_urls) {
            this.img_urls = img_urls;
        }

        public VideoInfoBean getVideo_info() {
            return video_info;
        }

        public void setVideo_info(VideoInfoBean video_info) {
            this.video_info = video_info;
        }

        public GodCommentBean getGod_comment() {
            return god_comment;
        }

        public void setGod_comment(GodCommentBean god_comment) {
            this.god_comment = god_comment;
        }

        public static class ImgUrlsBean implements Serializable {
            private String ext;
            private String source_url;
            private String url;
            private int width;
            private int height;

            public String getExt() {
                return ext;
            }

            public void setExt(String ext) {
                this.ext = ext;
            }

            public String getSource_url() {
                return source_url;
            }

            public void setSource_url(String source_url) {
                this.source_url = source_url;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            /**
             * A picture is a GIF when the server names its extension "gif".
             */
            public boolean isGif() {
                return "gif".equals(ext);
            }
        }

        public static class VideoInfoBean implements Serializable {
            private int id;
            private String image_url;
            private int image_width;
            private int image_height;
            private int video_length;
            private String source_site;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getImage_url() {
                return image_url;
            }

            public void setImage_url(String image_url) {
                this.image_url = image_url;
            }

            public int getImage_width() {
                return image_width;
            }

            public void setImage_width(int image_width) {
                this.image_width = image_width;
            }

            public int getImage_height() {
                return image_height;
            }

            public void setImage_height(int image_height) {
                this.image_height = image_height;
            }

            public int getVideo_length() {
                return video_length;
            }

            public void setVideo_length(int video_length) {
                this.video_length = video_length;
            }

            public String getSource_site() {
                return source_site;
            }

            public void setSource_site(String source_site) {
                this.source_site = source_site;
            }
        }

        public static class GodCommentBean implements Serializable {
            private String nickname;
            private String content;
            private int good_count;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getGood_count() {
                return good_count;
            }

            public void setGood_count(int good_count) {
                this.good_count = good_count;
            }
        }
    }
}
