// Stand-in for the outside news-feed service the home tab's channels read (toutiao, shehui, ...):
// it serves made-up Flow items, ten a page, five pages per channel code, with no network.
package feedstandin;

import com.lannebex.xsgmain.bean.Flow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FeedStandIn {
    public static final int PAGE_SIZE = 10;
    private static final int PAGES = 5;
    private static final List<String> CODES = Arrays.asList("toutiao", "shehui", "xiaohua", "yule", "tiyu", "junshi", "keji", "qiche", "youxi");
    private static final String[] NAMES = {"头条", "社会", "笑话", "娱乐", "体育", "军事", "科技", "汽车", "游戏"};

    private FeedStandIn() {
    }

    /** Page 1.. of a channel; an unknown channel or a page past the last gives an empty list. */
    public static List<Flow> fetch(String channelCode, int page) {
        List<Flow> items = new ArrayList<>();
        int channel = CODES.indexOf(channelCode);
        if (channel < 0 || page < 1 || page > PAGES) {
            return items;
        }
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < PAGE_SIZE; i++) {
            int n = (page - 1) * PAGE_SIZE + i + 1;
            Flow flow = new Flow();
            flow.setType(channelCode);
            flow.setRowkey(channelCode + "-" + n);
            flow.setTopic(NAMES[channel] + "资讯第" + n + "条：工时记录小贴士");
            flow.setSource(NAMES[channel] + "频道");
            flow.setDate(now - n * 600L);
            flow.setCommentcnt(n * 3);
            items.add(flow);
        }
        return items;
    }
}
