package functional;

/**
 * A function that returns a result given two arguments.
 */
public interface BinaryFunction {

	/**
	 * Applies the assigned implementation to the given arguments and returns the function's result value.
	 */
	Object apply(Object first, Object second);
}
