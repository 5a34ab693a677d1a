/*
 * Formats a speed given in tenths of km/h and a heading in degrees as display text, with the speed
 * placed before the direction.
 */
package app.vehicle.realtime;

public class DirectionSpeedFormatter {
    public static String getDirectionName(int direction) {
        // Dividing by 11.25 splits the circle into 32 sectors, and the cast truncates toward zero.
        // For example, 100 gives 8.88, which is sector 8, and 350 gives sector 31. Sectors pair
        // symmetrically around each 45-degree point. Values of 360 and above, or -11.25 and below,
        // reach default and return null.
        switch ((int) (direction / 11.25)) {
            case 0:
            case 31:
                return "正北";
            case 1:
            case 30:
                return "偏北";
            case 2:
            case 5:
                return "偏东北";
            case 3:
            case 4:
                return "东北";
            case 6:
            case 9:
                return "偏东";
            case 7:
            case 8:
                return "正东";
            case 10:
            case 13:
                return "偏东南";
            case 11:
            case 12:
                return "东南";
            case 14:
            case 17:
                return "偏南";
            case 15:
            case 16:
                return "正南";
            case 18:
            case 21:
                return "偏西南";
            case 19:
            case 20:
                return "西南";
            case 22:
            case 25:
                return "偏西";
            case 23:
            case 24:
                return "正西";
            case 26:
            case 29:
                return "偏西北";
            case 27:
            case 28:
                return "西北";
            default:
                return null;
        }
    }

    public static String getSpeedText(int speed) {
        double value = (double) speed / 10;
        // The speed is in tenths, so 600 becomes 60.0, which is whole and prints as 60, while 653
        // prints as 65.3. The trailing space separates the unit from the direction that
        // getSpeedAndDirectionText appends.
        String text = value % 1 == 0 ? String.valueOf((long) value) : String.valueOf(value);
        return text + "km/h ";
    }

    public static String getSpeedAndDirectionText(int speed, int direction) {
        return getSpeedText(speed) + getDirectionName(direction);
    }
}
