package com.lannebex.xsgmain.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IncomeTaxCalculatorTest {

    /** monthly tax over the 5000 threshold: 3/10/20/25/30/35/45 %, less the quick deduction */
    @Test
    public void bracketsAreTaxedAndMeetAtTheirBounds() {
        assertEquals(0.0, IncomeTaxCalculator.calculateTax(4000), 1e-9);
        assertEquals(0.0, IncomeTaxCalculator.calculateTax(5000), 1e-9);
        // For example, 8000 → 3000 × 3% = 90; 17000 → 12000 × 10% − 210 = 990; 30000 → 25000 × 20%
        // − 1410 = 3590.
        double[][] incomeAndTax = {
                {8000, 90}, {17000, 990}, {30000, 3590}, {40000, 6090},
                {60000, 12090}, {85000, 20840}, {105000, 29840}};
        for (double[] row : incomeAndTax) {
            assertEquals("income " + row[0], row[1], IncomeTaxCalculator.calculateTax(row[0]), 1e-6);
        }
        // every bound: one cent more costs the next bracket's rate on that cent, no jump
        double[] bounds = {8000, 17000, 30000, 40000, 60000, 85000};
        double[] nextRate = {0.10, 0.20, 0.25, 0.30, 0.35, 0.45};
        for (int i = 0; i < bounds.length; i++) {
            double step = IncomeTaxCalculator.calculateTax(bounds[i] + 0.01) - IncomeTaxCalculator.calculateTax(bounds[i]);
            assertEquals("bound " + bounds[i], 0.01 * nextRate[i], step, 1e-6);
        }
    }
}
