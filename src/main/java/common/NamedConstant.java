package common;

/**
 * A constant that is told apart by its name and number.
 */
public final class NamedConstant {
    public final String name;
    public final int number;

    /**
     * Both fields are fixed at construction.
     */
    public NamedConstant(String name, int number) {
        this.name = name;
        this.number = number;
    }
}
