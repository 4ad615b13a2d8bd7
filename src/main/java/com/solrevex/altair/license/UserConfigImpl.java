package com.solrevex.altair.license;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;

/**
 * Default implementation of {@link UserConfig}
 *
 * @param <T>
 * 		the type of the user config
 */
class UserConfigImpl<T> implements UserConfig<T> {

	private T value;
	private final T initialValue;
	/**
	 * Plain list without synchronization, so adding listeners and setting values must happen on
	 * the same thread or be externally synchronized.
	 */
	private final List<BiConsumer<? super T, ? super T>> valueChangeListeners = new ArrayList<>();

	/**
	 * Creates a new user config object from the given one. Only used for copy purposes.
	 *
	 * @param userConfig
	 * 		user config to be copied
	 */
	UserConfigImpl(UserConfig<T> userConfig) {
		// Copies the current and initial values only; listeners of the source are not carried
		// over.
		value = userConfig.getValue();
		initialValue = userConfig.getInitialValue();
	}

	/**
	 * Creates a new user config object with given initial value.
	 *
	 * @param initialValue
	 * 		the initial value
	 */
	UserConfigImpl(T initialValue) {
		this.value = initialValue;
		this.initialValue = initialValue;
	}

	@Override
	public T getInitialValue() {
		return initialValue;
	}

	@Override
	public T getValue() {
		return value;
	}

	@Override
	public void setValue(T newValue) {
		T oldValue = value;
		// Null values are rejected, but only after oldValue is read; a failed call leaves the
		// value unchanged.
		value = Objects.requireNonNull(newValue);
		// Listeners fire only on a real change by equals, for example 5 then 5 notifies nobody.
		if (!Objects.equals(oldValue, newValue)) {
			valueChangeListeners.forEach(l -> l.accept(oldValue, newValue));
		}
	}

	@Override
	public void addValueChangeListener(BiConsumer<? super T, ? super T> valueChangedListener) {
		// Null listeners are ignored silently rather than rejected.
		if (valueChangedListener != null) {
			valueChangeListeners.add(valueChangedListener);
		}
	}
}
