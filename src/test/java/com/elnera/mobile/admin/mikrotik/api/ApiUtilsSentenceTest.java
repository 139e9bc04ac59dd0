/*
 * Checks ApiUtils.writeWord and writeSentence against readSentence, which joins the words of one
 * sentence with newlines up to the zero-length word that ends it.
 */
package com.elnera.mobile.admin.mikrotik.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

import common.Sentence;
import mikrotik.api.ApiUtils;
import protocol.Parameter;
import protocol.RouterOsTrapException;

/** RouterOS words and sentences written and read back. */
public class ApiUtilsSentenceTest {

    static String read(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        ApiUtils.readSentence(new ByteArrayInputStream(bytes), sb);
        return sb.toString();
    }

    @Test
    public void wordsWithOneTwoAndThreeLengthBytesReadBackTheSameText() throws Exception {
        String shortWord = "=name=é";          // 8 bytes: the length counts UTF-8 bytes
        String mid = "m".repeat(200);          // 0x80 0xC8
        String big = "b".repeat(20000);        // 0xC0 0x4E 0x20
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ApiUtils.writeWord(shortWord, out);
        ApiUtils.writeWord(mid, out);
        ApiUtils.writeWord(big, out);
        // A zero length byte is the empty word that ends the sentence.
        out.write(0);
        byte[] bytes = out.toByteArray();

        assertEquals(8, bytes[0]);
        // The first word fills bytes 0 to 8 (one length byte, 8 text bytes), so the second length
        // starts at 9; 200 is under 0x4000, so it takes two bytes, the first marked with 0x80.
        assertArrayEquals(new byte[]{(byte) 0x80, (byte) 0xC8}, Arrays.copyOfRange(bytes, 9, 11));
        // Byte 211 follows 11 + 200 text bytes; 20000 = 0x4E20 needs three bytes, the first marked
        // with 0xC0.
        assertArrayEquals(new byte[]{(byte) 0xC0, 0x4E, 0x20}, Arrays.copyOfRange(bytes, 211, 214));
        assertEquals(shortWord + "\n" + mid + "\n" + big, read(bytes));
    }

    @Test
    public void sentenceWordsComeInTheirOrderAndATruncatedWordTraps() throws Exception {
        Sentence sentence = new Sentence();
        sentence.command = "/ip/hotspot/user/print";
        Parameter p = new Parameter();
        p.name = "count-only";
        sentence.parameters.add(p);
        sentence.tag = "7";
        sentence.propList.addAll(Arrays.asList("name", "profile"));
        sentence.queries.add("?name=alice");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ApiUtils.writeSentence(sentence, out);
        byte[] bytes = out.toByteArray();

        // Words come as command, each parameter as =name=value (empty value here), .tag, the
        // proplist joined by commas, then the queries.
        assertEquals("/ip/hotspot/user/print\n=count-only=\n.tag=7\n=.proplist=name,profile\n?name=alice", read(bytes));
        // Twenty bytes are the length byte and 19 of the command's 22 characters, so the word ends
        // early and readSentence throws RouterOsTrapException.
        assertThrows(RouterOsTrapException.class, () -> read(Arrays.copyOf(bytes, 20)));
    }
}
