package a;

public abstract class ExamConstants {
    public static int value;
}
