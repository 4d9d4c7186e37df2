package com.dalvario.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateUtilTest {

    /** A date not written yyyy-MM-dd is read like a blank one (today), not as null. */
    @Test
    public void unparsableDateReadsLikeABlankOne() {
        // Both calls run back to back, so they see the same today.
        assertEquals(DateUtil.yearOf(""), DateUtil.yearOf("2024/03/05"));
    }
}
