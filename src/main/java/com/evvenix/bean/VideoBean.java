package com.evvenix.bean;

/**
 * One video as the server describes it: ids and titles, how its URL is obtained (parse_type,
 * is_parse, video_type), whether it is live, and its URLs and sizes per quality.
 */
public class VideoBean extends BaseBean {
    private String id;
    private String title;
    private String source_url;
    private String image_url;
    /**
     * "1" live stream, "0" on demand.
     */
    private String is_live;
    /**
     * "0" play video_urls as delivered, "1" server-proxied URLs, "2" parse source_url on the
     * client (Lua) first.
     */
    private String parse_type;
    /**
     * "0" when the delivered URLs need no parsing.
     */
    private String is_parse;
    /**
     * "1" when the bean's own URLs are played; otherwise full info is fetched first.
     */
    private String video_type;
    private String last_parse_time;
    /**
     * Starts as an empty UrlsBean, like the beans around it, so readers get empty URLs rather
     * than null when a reply leaves it out.
     */
    private UrlsBean video_urls = new UrlsBean();
    private UrlsSizeBean video_sizes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource_url() {
        return source_url;
    }

    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getIs_live() {
        return is_live;
    }

    public void setIs_live(String is_live) {
        this.is_live = is_live;
    }

    public String getParse_type() {
        return parse_type;
    }

    public void setParse_type(String parse_type) {
        this.parse_type = parse_type;
    }

    public String getIs_parse() {
        return is_parse;
    }

    public void setIs_parse(String is_parse) {
        this.is_parse = is_parse;
    }

    public String getVideo_type() {
        return video_type;
    }

    public void setVideo_type(String video_type) {
        this.video_type = video_type;
    }

    public String getLast_parse_time() {
        return last_parse_time;
    }

    public void setLast_parse_time(String last_parse_time) {
        this.last_parse_time = last_parse_time;
    }

    public UrlsBean getVideo_urls() {
        return video_urls;
    }

    public void setVideo_urls(UrlsBean video_urls) {
        this.video_urls = video_urls;
    }

    public UrlsSizeBean getVideo_sizes() {
        return video_sizes;
    }

    public void setVideo_sizes(UrlsSizeBean video_sizes) {
        this.video_sizes = video_sizes;
    }
}
