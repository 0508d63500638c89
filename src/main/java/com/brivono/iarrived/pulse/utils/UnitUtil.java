/*
 * Converts distances between meters and the unit the user chose in the database. The unit is read
 * from the database on first use and cached in static fields, so loadUnit must be called again
 * after the stored unit changes. getDenominator gives meters per unit, and the radius helpers
 * multiply by it.
 */
package com.brivono.iarrived.pulse.utils;

import com.brivono.iarrived.pulse.database.DBHandler;

public class UnitUtil {

    public static String KILOMETER = "Kilometer";
    public static String MILE = "Mile";
    public static String UNIT;
    public static int unitNumber;

    public UnitUtil()
    {
    }

    public static void loadUnit()
    {
        String unitStr = DBHandler.getUnit();
        // A non-numeric stored value throws here before the fallback below; a number other than 0
        // or 1 falls back to kilometers while unitNumber keeps that number.
        unitNumber = Integer.parseInt(unitStr);
        if(unitStr.equals("0"))
        {UNIT = KILOMETER;}
        else if(unitStr.equals("1"))
        {UNIT = MILE;}
        else
            UNIT = KILOMETER;
    }

    public static float getDenominator()
    {
        if(UnitUtil.UNIT == null)
            loadUnit();
        float denominator = (float) 1609.34;
        if(UnitUtil.UNIT.equals(UnitUtil.KILOMETER))
            denominator = 1000;
        return denominator;
    }

    public static String getUnitString()
    {
        if(UnitUtil.UNIT == null)
            loadUnit();

        String unit = "Miles";
        if(UnitUtil.UNIT.equals(UnitUtil.KILOMETER))
        {unit = "Kms";}
        return unit;

    }

    public static double getCircleRadius(double radius)
    {
        // Turns units into meters; 2 kilometers give 2 × 1000 = 2000.
        return getDenominator() * radius;
    }

    public static double getCircleRadiusWithPreviousUnitSwapped(double radius)
    {
        if(UnitUtil.UNIT == null)
            loadUnit();

        double returnVal;

        if(UnitUtil.UNIT.equals(UnitUtil.KILOMETER)){
            // Keeps the count and swaps the unit; 3218.68 meters (2 miles) become 2 × 1000 = 2000
            // meters when kilometers are current.
            returnVal = (radius/(float)1609.34) * getDenominator();
        }else{
            returnVal = (radius/1000) * getDenominator();
        }

        return returnVal;
    }

    public static double getCircleRadius(double radius, int unit)
    {
        if(UnitUtil.UNIT == null)
            loadUnit();

        double returnVal;
        if(unit == 0){
            // Divides by 1609.34 when unit is 0 and by 1000 otherwise, then multiplies by the
            // current denominator; with miles current, unit 1 and 2000 give 2 × 1609.34 = 3218.68.
            returnVal = (radius/(float)1609.34) * getDenominator();
        }else{
            returnVal = (radius/1000) * getDenominator();
        }
        return returnVal;
    }

    public static boolean isSameUnits(int unit){
        if(UnitUtil.UNIT == null)
            loadUnit();
        // Compares the raw stored number, so a stored 2 matches only 2, even though it is treated
        // as kilometers.
        if(unitNumber == unit)
            return true;
        else
            return false;
    }
}
