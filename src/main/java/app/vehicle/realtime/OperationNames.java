/*
 * Turns an operation code into a name. Codes below 16 use a fixed switch, and larger codes are
 * read as a bit set naming one or more entries of operationNames.
 */
package app.vehicle.realtime;

public final class OperationNames {
    public final static String[] operationNames = {"大臂升", "大臂降", "前进", "后退",
            "左转弯", "右转弯", "塔台左旋", "塔台右旋", "大臂伸长", "大臂收缩", "小臂升",
            "小臂降", "平台升", "平台降", "平台左旋", "平台右旋", "小臂左旋", "小臂右旋",
            "塔台基臂升", "塔台基臂降", "塔台基臂伸长", "塔台基臂收缩"};

    public final static String getOperationName(int operation) {
        String operationName = "";
        // Below 16 only codes 1 to 10 have names. Code 0, codes 11 to 15 and all negative codes
        // return an empty string.
        if (operation < 16) {
            switch (operation) {
                case 1:
                    operationName = "上升";
                    break;
                case 2:
                    operationName = "下降";
                    break;
                case 3:
                    operationName = "左转";
                    break;
                case 4:
                    operationName = "右转";
                    break;
                case 5:
                    operationName = "前进";
                    break;
                case 6:
                    operationName = "后退";
                    break;
                case 7:
                    operationName = "后退且左转";
                    break;
                case 8:
                    operationName = "后退且右转";
                    break;
                case 9:
                    operationName = "前进且左转";
                    break;
                case 10:
                    operationName = "前进且右转";
                    break;
            }
        } else {
            // From 16 upward the low four bits are ignored, and each higher set bit names one
            // entry, joined with a full-width comma. For example, 80 shifts to 5, binary 101,
            // which gives entries 0 and 2. Set bits past the 22 entries append the whole operation
            // number instead.
            int bits = operation >> 4;
            int index = 0;
            while (bits > 0) {
                if ((bits & 0x01) > 0) {
                    if (!"".equals(operationName))
                        operationName += "，";
                    if (index < operationNames.length) {
                        operationName += operationNames[index];
                    } else
                        operationName += operation;
                }
                bits >>= 1;
                index++;
            }
        }
        return operationName;
    }
}
