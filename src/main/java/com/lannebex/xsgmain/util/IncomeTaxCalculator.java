/*
 * Computes a tax amount from total income, using a progressive rate table applied to the part
 * above 5000.
 */
package com.lannebex.xsgmain.util;

public class IncomeTaxCalculator
{
  public static Double calculateTax(double totalIncome)
  {
    totalIncome = totalIncome -5000.00;
    // Each band is its rate times the taxable income, minus a constant that makes neighbouring
    // bands agree at their edge. For example, a taxable 3000 gives 90 in both the 3% and the 10%
    // band. An income of 10000 leaves 5000 taxable and yields 5000*0.1-210 = 290.
    Double taxification = 0.00;
    // Income of exactly 5000 matches no branch and keeps the initial 0.
    if ( totalIncome < 0.00 )
    {
      taxification = 0.00;
    } 
    else if ( totalIncome > 0.00 && totalIncome <= 3000.00 )
    {
      Double revenue = totalIncome;
      taxification = revenue * 0.03 - 0;
    }
    else if ( totalIncome <= 12000.00 && totalIncome > 3000.00 )
    {
      Double revenue = totalIncome;
      taxification = revenue * 0.1 - 210;
    }
    else if ( totalIncome <= 25000.00 && totalIncome > 12000.00 )
    {
      Double revenue = totalIncome;
      taxification = revenue * 0.2 - 1410;
    }
    else if ( totalIncome <= 35000.00 && totalIncome > 25000.00 )
    {
      Double revenue = totalIncome;
      taxification = revenue * 0.25 - 2660;
    }
    else if ( totalIncome <= 55000.00 && totalIncome > 35000.00 )
    {
      Double revenue = totalIncome;
      taxification = revenue * 0.3 - 4410;
    }
    else if ( totalIncome <= 80000.00 && totalIncome > 55000.00 )
    {
      Double revenue = totalIncome;
      taxification = revenue * 0.35 - 7160;
    }
    else if ( totalIncome > 80000.00 )
    {
      Double revenue = totalIncome;
      taxification = revenue * 0.45 - 15160;
    }
    return taxification;
  }
}
