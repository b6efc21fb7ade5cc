package com.selravel.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;

/** Every resource that aapt packs under a name the hand-written R has gets R's id (public.xml pins them). */
public class ResourceIdsTest {
    @Test
    public void packedIdsAreTheHandWrittenOnes() throws Exception {
        String packed = new String(Files.readAllBytes(Paths.get("target/aapt-r/com/selravel/browser/R.java")),
                StandardCharsets.UTF_8);
        Matcher type = Pattern.compile("class (\\w+) \\{([^}]*)\\}").matcher(packed);
        int compared = 0;
        while (type.find()) {
            if (type.group(1).equals("styleable")) continue;
            Class<?> hand;
            try {
                hand = Class.forName("com.selravel.browser.R$" + type.group(1));
            } catch (ClassNotFoundException e) {
                continue;
            }
            Matcher f = Pattern.compile("int (\\w+)=(0x[0-9a-f]+);").matcher(type.group(2));
            while (f.find()) {
                Field field;
                try {
                    field = hand.getField(f.group(1));
                } catch (NoSuchFieldException e) {
                    continue;
                }
                assertEquals(type.group(1) + "." + f.group(1), (int) Long.decode(f.group(2)).longValue(), field.getInt(null));
                compared++;
            }
        }
        assertTrue(compared > 0);
    }
}
