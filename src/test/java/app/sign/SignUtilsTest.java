/*
 * JUnit checks of SignUtils: buildParamString joins a TreeMap's entries in key order as key then
 * value, optionally skipping one key, and sign puts the upper-cased cert before and after that
 * text and takes md5, which gives upper-case hex; with a null cert sign gives null.
 */
package app.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.TreeMap;

import org.junit.Test;

public class SignUtilsTest {

    @Test
    public void signsTheKeySortedParametersBetweenTheUpperCasedKey() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("v", "1.0");
        params.put("u", "demo");
        params.put("t", "1000");

        // t, u, v in key order, each key followed by its value
        assertEquals("t1000udemov1.0", SignUtils.buildParamString(params, null));
        assertEquals(SignUtils.md5("CERTt1000udemov1.0CERT"), SignUtils.sign(params, "cert"));
        assertEquals("udemov1.0", SignUtils.buildParamString(params, "t"));
        assertNull(SignUtils.sign(params, null));
    }

    @Test
    public void md5IsUpperCaseHexWithLeadingZeros() {
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E", SignUtils.md5("123456"));
        assertEquals("D41D8CD98F00B204E9800998ECF8427E", SignUtils.md5(""));
    }
}
