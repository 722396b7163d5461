/*
 * Sets the default locale to Germany, which writes numbers with a decimal comma, then checks that
 * StringDealUtil.divide2(1, 3) is exactly 0.33f. The earlier default locale is restored
 * afterwards.
 */
package com.brivatia.sunlogin.utils;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringDealUtilTest {

    @Test
    public void quotientIsRoundedToTwoDecimalsWhereTheLocaleWritesADecimalComma() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(0.33f, StringDealUtil.divide2(1, 3), 0f);
        } finally {
            Locale.setDefault(locale);
        }
    }
}
