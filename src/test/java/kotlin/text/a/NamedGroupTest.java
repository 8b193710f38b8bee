/*
 * Checks that AKt.get finds a match's groups by name: on "since 2024-05" the year group gives
 * "2024" and the month group "05".
 */
package kotlin.text.a;

import kotlin.text.MatchResult;
import kotlin.text.Regex;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class NamedGroupTest {

    @Test
    public void findsGroupByName() {
        MatchResult match = new Regex("(?<year>\\d{4})-(?<month>\\d{2})").find("since 2024-05", 0);
        assertEquals("2024", AKt.get(match.getGroups(), "year").getValue());
        assertEquals("05", AKt.get(match.getGroups(), "month").getValue());
    }
}
