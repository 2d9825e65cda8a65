package unnamed;

/**
 * One run of a panel animation: its type (0 opening, 1 closing, 2 forward, 3 backward, 4 busy),
 * how long it lasts and the sprite TransitionPanel draws while it runs.
 */
final class Transition {
	int type;
	int duration;
	long startTime;
	boolean finished;
	Sprite animation;

	Transition(int type, int duration) {
		this.type = type;
		this.duration = duration;
	}

	/** Ends the run and lets go of the sprite. */
	void stop() {
		finished = true;
		// The sprite goes with the run, and finished stays true afterwards.
		animation = null;
	}
}
