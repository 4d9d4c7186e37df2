package com.lannebex.xsgmain.widget;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DecimalInputFilterTest {

    /** Types each piece at the end of a price field filtered as the wage screens filter it. */
    private static String type(String... keys) {
        // Each piece is appended on its own, so the filter judges every insertion separately.
        EditText price = new EditText(RuntimeEnvironment.getApplication());
        price.setFilters(new InputFilter[]{new DecimalInputFilter(2)});
        for (String key : keys) {
            price.append(key);
        }
        return price.getText().toString();
    }

    @Test
    public void keepsOnePointTwoDecimalsAndBelowOneHundredThousand() {
        assertEquals("1.2", type("1", ".", "2", "."));   // a second point is dropped (it used to get through)
        assertEquals("12", type("1", "a", "2"));          // so is a letter
        // Two decimals, from the 2 given to the filter, so the 4 is dropped.
        assertEquals("1.23", type("1", ".", "2", "3", "4"));
        // A leading point gets a 0 before it.
        assertEquals("0.5", type(".", "5"));
        // 999990 would reach 100000, so the 0 is dropped.
        assertEquals("99999", type("9999", "9", "0"));
        assertEquals("25.5", type("25.5"));               // a stored price set as a whole
    }

    @Test
    public void aSelectionIsReplacedByTheTypedDigit() {
        EditText price = new EditText(RuntimeEnvironment.getApplication());
        price.setFilters(new InputFilter[]{new DecimalInputFilter(2)});
        price.setText("125");
        // The filter sees the replaced span, so the result is 135, not 1235.
        price.getText().replace(1, 2, "3");               // "2" selected, "3" typed
        assertEquals("135", price.getText().toString());
    }
}
