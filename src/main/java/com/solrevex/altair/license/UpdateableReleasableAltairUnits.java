package com.solrevex.altair.license;

import com.solrevex.tools.LogService;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.logging.Level;

/**
 * Implementation for a releasable Altair units result that allows updating the status.
 *
 */
class UpdateableReleasableAltairUnits implements ReleasableAltairUnits {

	private final String errorMessage;
	private AltairUnitStatus status;
	private Runnable releaseAction;
	private final String featureName;
	private final int numberOfUnits;
	/**
	 * Concurrent set because listeners can be added without holding this object's lock while
	 * setStatus iterates.
	 */
	private final Set<BiConsumer<AltairUnitStatus, AltairUnitStatus>> listeners = ConcurrentHashMap.newKeySet();

	/**
	 * Creates a new object given the {@code releaseAction} to perform when {@link #release()} is
	 * called, the starting {@code status}, the {@code featureName} the units are for and the
	 * {@code numberOfUnits} it concerns. If the units could not be drawn, the {@code errorMessage}
	 * should be set. This is intended to be used in the time between draw and status update. For
	 * example, when using a lazy supplier with additional follow-up actions.
	 *
	 * @param releaseAction
	 * 		the action to perform upon {@link #release()}; can be {@code null}, in which case only
	 * 		the status is updated; should be idempotent, i.e. have no effect when invoked multiple
	 * 		times
	 * @param status
	 * 		the status
	 * @param featureName
	 * 		the name of the feature that was drawn on; never {@code null}
	 * @param numberOfUnits
	 * 		the number of units that was drawn on; non-negative
	 * @param errorMessage
	 * 		an error message if there are issues with the underlying request; {@link #getErrorMessage()}
	 * 		will return this
	 */
	UpdateableReleasableAltairUnits(Runnable releaseAction, AltairUnitStatus status, String featureName,
										   int numberOfUnits, String errorMessage) {
		this.releaseAction = releaseAction;
		this.status = status;
		this.featureName = featureName;
		this.numberOfUnits = numberOfUnits;
		this.errorMessage = errorMessage;
	}

	@Override
	public synchronized AltairUnitStatus getStatus() {
		return status;
	}

	@Override
	public String getFeatureName() {
		return featureName;
	}

	@Override
	public int getAmount() {
		return numberOfUnits;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public synchronized void release() {
		if (releaseAction != null) {
			releaseAction.run();
			// Cleared after the first run so repeated release() calls run the action at most once.
			releaseAction = null;
		}
		// Status changes after the action, so listeners see RELEASED only once the release action
		// has completed.
		setStatus(AltairUnitStatus.RELEASED);
	}

	@Override
	public void addStatusChangedListener(BiConsumer<AltairUnitStatus, AltairUnitStatus> listener) {
		listeners.add(listener);
	}

	/**
	 * Changes the status to {@code newStatus} and notifies the listeners.
	 *
	 * @param newStatus
	 * 		the new status
	 */
	synchronized void setStatus(AltairUnitStatus newStatus) {
		AltairUnitStatus oldStatus = status;
		// RELEASED is terminal; later updates neither change status nor notify listeners.
		if (oldStatus == AltairUnitStatus.RELEASED) {
			return; // ignore changes in this case
		}
		status = newStatus;
		if (oldStatus != newStatus) {
			// Listeners run while this object's lock is held, so a listener that blocks on another
			// thread calling back into this object can stall it.
			for (BiConsumer<AltairUnitStatus, AltairUnitStatus> c : listeners) {
				try {
					// One failing listener is logged and does not stop the others from being
					// notified.
					c.accept(oldStatus, newStatus);
				} catch (Exception e) {
					LogService.getRoot()
							.log(Level.WARNING, "com.solrevex.altair.license.ReleasableAltairUnitsImpl.listener_exception", e);
				}
			}
		}
		// clear listeners if released for good measure
		if (newStatus.equals(AltairUnitStatus.RELEASED)) {
			// Dropping listeners after release frees them; none could be notified again anyway.
			listeners.clear();
		}
	}

}
