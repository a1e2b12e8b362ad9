// CreditCardFormatting: card type from numbers with separators, and the Luhn check.
package org.chromium.content.browser.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each card in CARDS sits at the index getFullType must return for it, so one table drives both
 * the type loop and the validity loop.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditCardFormattingTest {
    // VISA, MASTERCARD, AMEX, DINERS, DISCOVERY, JCB: valid test numbers, in type order.
    private static final String[] CARDS = {
        "4111 1111 1111 1111", "5555-5555-5555-4444", "3782 822463 10005",
        "3056-930902-5904", "6011 1111 1111 1117", "3530-1113-3330-0000",
    };

    @Test
    public void typesNumbersWrittenWithSeparators() {
        for (int type = 0; type < CARDS.length; type++) {
            assertEquals(CARDS[type], type, CreditCardFormatting.getFullType(CARDS[type]));
        }
        // A 13-digit number with a leading 4 still gets type 0, while the 14-digit one below gets
        // -1, so the type depends on the digit count as well as the prefix.
        assertEquals(0, CreditCardFormatting.getFullType("4222-2222-22222"));
        assertEquals(-1, CreditCardFormatting.getFullType("4111 1111 1111 11"));
        assertEquals(-1, CreditCardFormatting.getFullType(null));
    }

    @Test
    public void isValidFollowsLuhn() {
        for (String card : CARDS) {
            assertTrue(card, CreditCardFormatting.isValid(card));
        }
        // These two differ from the first two valid cards only in the last digit, and that is
        // enough to break the Luhn sum.
        assertFalse(CreditCardFormatting.isValid("4111 1111 1111 1112"));
        assertFalse(CreditCardFormatting.isValid("5555-5555-5555-4443"));
        assertFalse(CreditCardFormatting.isValid("4111 1111 1111 11"));
        assertFalse(CreditCardFormatting.isValid(null));
    }
}
