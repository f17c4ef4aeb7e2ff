package com.aldatro.bus.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.aldatro.bus.ApiEndpoints;
import com.aldatro.bus.bean.DynamicBaseBean;
import com.aldatro.bus.bean.DynamicListBean;
import com.aldatro.bus.bean.DynamicListBean.DataBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;

/** The dynamic (post) jobs of DynamicDao and ShareReportDao against the stand-in server, as the screens call them. */
public class DynamicDaoTest extends ServerTestBase {
    private DynamicDao dao;

    @Before
    public void setUp() {
        dao = new DynamicDao(RuntimeEnvironment.getApplication());
        dao.setListener(listener);
    }

    @Test
    public void auditFeedPagesOnLastIdAndTimeAndKeepsToItsTab() throws Exception {
        List<DataBean> first = audit("0", "0", 1, "3").getData();
        assertEquals(20, first.size());
        assertEquals("48", first.get(0).getId());
        DataBean last = first.get(19);

        List<DataBean> second = audit(last.getId(), String.valueOf(last.getCreate_time()), 2, "3").getData();
        assertEquals("28", second.get(0).getId());
        DataBean end = second.get(19);
        DynamicListBean third = audit(end.getId(), String.valueOf(end.getCreate_time()), 2, "3");
        assertEquals(8, third.getData().size());
        assertEquals(20, third.getList_size());

        List<DataBean> videos = audit("0", "0", 1, "2").getData();
        assertEquals(12, videos.size());
        for (DataBean video : videos) {
            assertEquals(2, video.getType());
            assertEquals("http://127.0.0.1:8090/v/sample.html", video.getVideo_info().getSource_site());
        }
        byte[] cover = fetch(videos.get(0).getVideo_info().getImage_url());
        assertEquals((byte) 0x89, cover[0]);
    }

    @Test
    public void newestFeedServesWhatIsNewOnRefreshAndGoesOnDownOnLoadMore() throws Exception {
        DynamicListBean refresh = newest(1, 0);
        assertEquals(48, refresh.getUn_read_num());
        assertEquals("48", refresh.getData().get(0).getId());
        assertEquals("28", newest(2, 0).getData().get(0).getId());
        DynamicListBean again = newest(1, 0);
        assertEquals(0, again.getUn_read_num());
        assertEquals(0, again.getData().size());

        HashMap<String, String> ids = new HashMap<>();
        ids.put("params[ids][0]", "3");
        ids.put("params[ids][1]", "999");
        dao.getReadedDynamicList(ids, 3, false, "feed");
        List<DataBean> read = this.<DynamicListBean>bean(3).getData();
        assertEquals(1, read.size());
        assertEquals("gif", read.get(0).getImg_urls().get(0).getExt());
    }

    @Test
    public void voteIsCountedOncePerUser() throws Exception {
        login(1, "qq_voter", "投票的司机");
        vote("0", 1);
        vote("1", 2);
        dao.getDynamicDetail(3, "detail", "48", false);
        DataBean detail = this.<DynamicBaseBean>bean(3).getData();
        assertEquals(15, detail.getGood_count());
        assertEquals(4, detail.getBad_count());
        assertEquals(1, detail.getUser_action());
    }

    @Test
    public void favouriteIsListedUntilDeleted() throws Exception {
        login(1, "qq_fav", "收藏的司机");
        dao.collectDynamic(1, "fav", "47", false);
        bean(1);
        List<DataBean> favs = favs();
        assertEquals(1, favs.size());
        assertEquals("47", favs.get(0).getId());
        assertEquals(1, favs.get(0).getIs_fav());

        dao.deleteCollectDynamic(2, "fav", "47", false);
        bean(2);
        assertEquals(0, favs().size());
    }

    @Test
    public void publishedPictureIsListedAndServedThenDeletedIsGone() throws Exception {
        String me = login(2, "wx_poster", "发帖的司机").getUser_id();
        File photo = new File("stubs/stubserver/static/app/pic/2_t.png");
        HashMap<String, String> form = new HashMap<>();
        dao.upLoadImage(1, photo, form, "file");
        bean(1);
        byte[] bytes = Files.readAllBytes(photo.toPath());
        String url = "http://127.0.0.1:8090/static/uploads/" + hex(MessageDigest.getInstance("MD5").digest(bytes)) + ".png";

        HashMap<String, String> post = new HashMap<>();
        post.put("params[content]", "新发的图");
        post.put("params[img_urls][0]", url);
        dao.sendDynamic(post, 2, "publish");
        bean(2);
        HashMap<String, String> mine = new HashMap<>();
        mine.put("api", ApiEndpoints.USER_TRENDS_LIST);
        mine.put("params[user_id]", me);
        mine.put("params[last_id]", "0");
        dao.getUserDynamicList(mine, 3, false, "mine");
        DataBean published = this.<DynamicListBean>bean(3).getData().get(0);
        assertEquals("新发的图", published.getContent());
        assertEquals(120, published.getImg_urls().get(0).getWidth());
        assertArrayEquals(bytes, fetch(published.getImg_urls().get(0).getSource_url()));

        dao.deleteDynamic(4, "delete", published.getId(), false);
        bean(4);
        dao.getDynamicDetail(5, "detail", published.getId(), false);
        assertEquals("603", errorCode(5));
        dao.deleteDynamic(6, "delete", published.getId(), false);
        assertEquals("603", errorCode(6));
        dao.deleteDynamic(7, "delete", "48", false);
        assertEquals("403", errorCode(7));
    }

    @Test
    public void shareReportAddsToTheShareCount() throws Exception {
        ShareReportDao share = new ShareReportDao();
        share.setListener(listener);
        share.reportShare(1, "share", "48", 1, 3, 1, false);
        bean(1);
        dao.getDynamicDetail(2, "detail", "48", false);
        assertEquals(7, this.<DynamicBaseBean>bean(2).getData().getShare_count());
    }

    private DynamicListBean audit(String lastId, String lastTime, int direction, String type) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("params[lastId]", lastId);
        params.put("params[list_size]", "20");
        params.put("params[read_direction]", String.valueOf(direction));
        params.put("params[lastTime]", lastTime);
        params.put("params[tag_id]", "0");
        params.put("params[type]", type);
        params.put("api", ApiEndpoints.TRENDS_LIST_FOR_AUDIT);
        dao.getUserDynamicList(params, 111, false, "audit");
        return bean(111);
    }

    private DynamicListBean newest(int direction, int upTimes) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("params[read_direction]", String.valueOf(direction));
        params.put("params[tag_id]", "0");
        params.put("params[type]", "3");
        params.put("params[up_times]", String.valueOf(upTimes));
        dao.getNewestDynamicList(params, 100, false, "feed");
        return bean(100);
    }

    private void vote(String action, int requestId) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("params[action]", action);
        params.put("params[target_id]", "48");
        params.put("params[target_type]", "1");
        dao.userActionDynamic(params, requestId, false, "vote");
        bean(requestId);
    }

    private List<DataBean> favs() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("params[last_id]", "0");
        params.put("api", ApiEndpoints.USERFAV_LIST);
        dao.getUserDynamicList(params, 9, false, "favs");
        return this.<DynamicListBean>bean(9).getData();
    }

    private static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
