package com.solrevex.altair.license;

import java.util.Objects;
import java.util.function.BiConsumer;

/**
 * Holds user config data as well as its initial value for comparison purposes.
 *
 * @param <T>
 * 		the type of the user config
 */
public interface UserConfig<T> {

	/**
	 * @return the initial value of the user config.
	 */
	T getInitialValue();

	/**
	 * @return the current user config value.
	 */
	T getValue();

	/**
	 * Set a new user config value.
	 *
	 * @param value
	 * 		the new user config value
	 */
	void setValue(T value);

	/**
	 * @return {@code true} if user config value changed compared to initial value.
	 */
	default boolean hasChanged() {
		// Null-safe comparison; a value set back to the initial one counts as unchanged.
		return !Objects.equals(getInitialValue(), getValue());
	}

	/**
	 * Adds a listener that is informed whenever the value changes, providing the old and new
	 * values. Only informed if a non-null listener is passed and new value is not {@code equal} to
	 * old one.
	 *
	 * @param listener
	 * 		the new listener
	 */
	void addValueChangeListener(BiConsumer<? super T, ? super T> listener);
}
