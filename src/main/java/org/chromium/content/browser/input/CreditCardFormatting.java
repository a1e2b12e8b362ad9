package org.chromium.content.browser.input;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles credit card number formatting as well as validation using
 * regular expressions and Luhn algorithm.
 */
class CreditCardFormatting {
    private static final Pattern ANY_BUT_DIGITS = Pattern.compile("[^\\d]+");

    /**
     * Here are formats that used for detecting card type using regular
     * expressions.
     *
     * startPattern:    check beginning of credit card to match it to certain pattern
     * fullPattern:     first validation step, check length (number of digits)
     */
    private static final Pattern[] CREDIT_CARD_FULL_PATTERNS = new Pattern[]{
        Pattern.compile("^4[0-9]{12}(?:[0-9]{3})?$"),                       //VISA
        Pattern.compile("^5[1-5][0-9]{14}$"),                               //MASTERCARD
        Pattern.compile("^3[47][0-9]{13}$"),                                //AMEX
        Pattern.compile("^3(?:0[0-5]|[68][0-9])[0-9]{11}$"),                //DINERS
        Pattern.compile("^6(?:011|5[0-9]{2})[0-9]{12}$"),                   //DISCOVERY
        Pattern.compile("^(?:2131|1800|35\\d{3})\\d{11}$")                  //JCB
      };
    /**
     * Index i here must line up with index i in CREDIT_CARD_FULL_PATTERNS and
     * CREDIT_CARD_FORMAT_DIGITS_COUNT, so keep the three arrays in the same order.
     */
    private static final Pattern[] CREDIT_CARD_START_PATTERNS = new Pattern[]{
        Pattern.compile("^4"),                            //VISA
        Pattern.compile("^5[1-5]"),                       //MASTERCARD
        Pattern.compile("^3[47]"),                        //AMEX
        Pattern.compile("^3(?:0[0-5]|[68][0-9])"),        //DINERS
        Pattern.compile("^6(?:011|5[0-9]{2})"),           //DISCOVERY
        Pattern.compile("^(?:2131|1800|35\\d{3})")        //JCB
    };

    /**
     * Credit card numbers have at most 16 digits, so define
     * an any digits groups template for them.
     *
     * These numbers should match fullPattern for some credit card type.
     * They define formatting template for credit card number.
     */
    private static final int[][] CREDIT_CARD_FORMAT_DIGITS_COUNT = new int[][]{
        {4,4,4,4},
        {4,4,4,4},
        {4,6,5},
        {4,6,4},
        {4,4,4,4},
        {4,4,4,4}
    };

    /**
     * Used in Luhn algorithm for credit card number validation.
     */
    private static final int[] SUM_DIGITS = new int[]{
        0,2,4,6,8,1,3,5,7,9
    };

    /**
     * Convenience wrapper for getting group id of a pattern that matches credit card number.
     * @param creditCard credit card number, can include spaces, dashes
     * @param patterns list with pre-compiled credit card patterns
     * @return matched pattern group index
     */
    private static int getTypeFromPatterns(String creditCard, Pattern[] patterns) {
        // Separators are stripped before matching, so "4111-1111 1111" is matched as
        // "411111111111".
        creditCard = getOnlyDigits(creditCard);

        if (creditCard != null) {
            // Patterns are tried in array order and the first match wins. Null input or no match
            // gives -1, and an empty string matches no full pattern.
            for (int i = 0; i < patterns.length; ++i) {
                Matcher matcher = patterns[i].matcher(creditCard);
                if (matcher.find()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Extracts all digits from an input
     * (this function removes all spaces, dashes and other symbols from an input).
     * @return new string with just digits
     */
    private static String getOnlyDigits(String str) {
        return str != null ? ANY_BUT_DIGITS.matcher(str).replaceAll("") : null;
    }

    /**
     * Returns full type of the credit card.
     */
    public static int getFullType(String creditCard) {
        return getTypeFromPatterns(creditCard, CREDIT_CARD_FULL_PATTERNS);
    }

    /**
     * Implementation of Luhn algorithm. Validates credit card's checksum.
     * @param creditCard credit card number to validate
     */
    public static boolean isValid(String creditCard) {
        //full type has to be validated first
        if (getFullType(creditCard) == -1) {
            // Null input also ends here, because getFullType returns -1 for it, so getOnlyDigits
            // below always gets a non-null string.
            return false;
        }

        //extract digits from the credit card number string
        StringBuilder sb = new StringBuilder(getOnlyDigits(creditCard));
        // Reversing puts the check digit at index 0, so every odd index is a digit that Luhn
        // doubles.
        sb.reverse();

        int sumOfDigits = 0;
        for (int i = 0; i < sb.length(); ++i) {
            // Only '0'..'9' remain after getOnlyDigits, so subtracting 0x30 yields 0..9.
            int digit = sb.charAt(i) - 0x30;
            if (i%2 != 0) {
                // SUM_DIGITS[d] is the digit sum of 2*d, e.g. 7 -> 14 -> 1+4 = 5. For
                // "4111111111111111" the total is 8 + 7*2 + 8 = 30, which is valid.
                digit = SUM_DIGITS[digit];
            }
            sumOfDigits += digit;
        }

        //if the total sum is divisible by 10, credit card is valid
        return (sumOfDigits % 10) == 0;
    }

}
