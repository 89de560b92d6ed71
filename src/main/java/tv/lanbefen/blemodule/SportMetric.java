package tv.lanbefen.blemodule;

/**
 * 运动指标
 */
public enum SportMetric {

    SPEED(0X3C),
    TIME(0X3D),
    DISTANCE(0X3E),
    CALORIE(0X3F),
    PULSE(0X40);

    private final int value;

    public int getValue() {
        return this.value;
    }

    private SportMetric(int value) {
        this.value = value;
    }
}
