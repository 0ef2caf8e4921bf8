package eu.quavaza.common;

/**
 * Thread local whose initial value may be created by code throwing checked exceptions; they are
 * rethrown wrapped in a RuntimeException.
 */
public abstract class QuavazaThreadLocal<T> extends ThreadLocal<T> {

	/**
	 * Creates the value for the current thread.
	 */
	protected abstract T createInitialValue() throws Exception;

	@Override
	protected final T initialValue() {
		// Unchecked exceptions pass through unwrapped. On a throw nothing is stored, so the next
		// get() tries again.
		try {
			return createInitialValue();
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException("Cannot create thread local value", e);
		}
	}
}
