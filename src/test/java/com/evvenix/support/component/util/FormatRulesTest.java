package com.evvenix.support.component.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Counts, times and nicknames as the screens show and check them. */
@RunWith(RobolectricTestRunner.class)
public class FormatRulesTest {

    @Test
    public void countsAboveTenThousandReadInWan() {
        assertEquals("9999", StringUtils.formatCountString("9999"));
        assertEquals("1.3万", StringUtils.formatCountString("13500"));
        assertEquals("1.9万", StringUtils.formatCountString("19999"));
        assertEquals("0", StringUtils.formatCountString(null));
        assertEquals("1.3万", StringUtils.formatCountWan(13000));
    }

    @Test
    public void timesReadRelativeToNow() {
        long now = System.currentTimeMillis() / 1000;
        assertEquals("1小时前", DateUtils.formatTimeAgo(String.valueOf(now - 90 * 60)));
        assertEquals("2天前", DateUtils.formatTimeAgo(String.valueOf(now - 2 * 86400 - 60)));
        assertEquals("", DateUtils.formatTimeAgo("soon"));
        assertEquals("刚刚", DateUtils.formatFriendlyTime(now - 30));
    }

    @Test
    public void nicknameRules() {
        assertEquals("没有昵称怎么一起玩耍", StringUtils.getNicknameError(""));
        assertEquals("昵称不能包含奇怪的字符", StringUtils.getNicknameError("ab!c"));
        assertEquals("昵称太短小(3~10个字符)", StringUtils.getNicknameError("ab"));
        assertEquals("用户名不允许输入纯数字符号！", StringUtils.getNicknameError("12345"));
        assertEquals("当超出10个字时，输入无效", StringUtils.getNicknameError("abcdefghijk"));
        assertNull(StringUtils.getNicknameError("快上车abc"));
    }

    @Test
    public void md5OfText() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtils.md5String("abc"));
    }
}
