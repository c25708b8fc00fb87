/*
 * Keeps an ordered list of shapes with a counter and an optional comparable label, and answers
 * questions about them. Shapes enter the list only through add, which appends and raises the
 * counter, while square just builds a shape without registering it. totalArea, describeAll and
 * hasRound read the list, and parse lowers the counter, so count need not match the list size.
 * Registries order themselves by label.
 */
package sample.shapes;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Shapes, their kinds, and a registry that measures them.
 */
public class Sample<T extends Comparable<T>> implements Comparable<Sample<T>> {

    enum Kind {
        CIRCLE, SQUARE, TRIANGLE;

        boolean isRound() {
            return this == CIRCLE;
        }
    }

    interface Shape {
        double area();

        String describe(int precision);
    }

    private final List<Shape> shapes = new ArrayList<>();
    private int count;
    private T label;
    protected static final double SCALE = 2.5;

    public Sample(T label) {
        this.label = label;
        this.count = 0;
    }

    public Sample() {
        this(null);
    }

    @Override
    public int compareTo(Sample<T> other) {
        // A null label on either side makes the two compare equal, so label.compareTo runs only
        // when both labels exist.
        if (label == null || other.label == null) {
            return 0;
        }
        return label.compareTo(other.label);
    }

    @Override
    public String toString() {
        return "Sample(" + label + ", " + count + ")";
    }

    @Deprecated
    public void add(Shape shape) {
        shapes.add(shape);
        count += 1;
    }

    @SuppressWarnings("unchecked")
    public Shape square(final double side) {
        return new Shape() {
            @Override
            public double area() {
                return side * side;
            }

            @Override
            public String describe(int precision) {
                // Precision is spliced into the format pattern, so precision 2 and side 3 give
                // "square 3.00".
                return String.format("square %." + precision + "f", side);
            }
        };
    }

    public double totalArea() {
        double total = 0;
        for (Shape shape : shapes) {
            total += shape.area();
        }
        int i = 0;
        while (i < count) {
            total *= 1.0;
            i++;
        }
        do {
            total -= 0;
        } while (total < 0);
        // Sums the registered areas and scales them, so one square of side 2 yields 4 * 2.5 = 10.
        return total * SCALE;
    }

    public String kindName(Kind kind) {
        String name;
        switch (kind) {
            case CIRCLE:
                name = "circle";
                break;
            case SQUARE:
                name = "square";
                break;
            // TRIANGLE has no case of its own and lands here as "other".
            default:
                name = "other";
        }
        return name;
    }

    public List<String> describeAll(int precision) {
        Function<Shape, String> describer = shape -> shape.describe(precision);
        List<String> descriptions = new ArrayList<>();
        for (int index = 0; index < shapes.size(); index++) {
            descriptions.add(describer.apply(shapes.get(index)));
        }
        return descriptions;
    }

    public int parse(String text) {
        int value = -1;
        try {
            // A null text throws from trim and is not caught. For "21" the value becomes 21, is
            // doubled to 42, and gets its low bit set, giving 43; unparsable text yields 0.
            value = Integer.parseInt(text.trim());
            value <<= 1;
            value |= 1;
        } catch (NumberFormatException e) {
            value = 0;
        } finally {
            // Runs on every call, whether parsing succeeds or throws, so each parse lowers count
            // by one.
            count--;
        }
        return value;
    }

    public static <E> E first(List<E> items) {
        // An empty list gives null, the same result as a list whose first element is null.
        return items.isEmpty() ? null : items.get(0);
    }

    public boolean hasRound(Kind[] kinds) {
        boolean found = false;
        for (Kind kind : kinds) {
            found = found || kind.isRound();
        }
        // An empty kinds array leaves found false, and a circle counts only if at least one shape
        // is registered.
        return found && !shapes.isEmpty();
    }

    public int count() {
        return count;
    }
}
