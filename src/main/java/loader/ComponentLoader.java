/*
 * Class.forName runs each component's static setup early, and a missing class stops loading with
 * an IllegalStateException.
 */
package loader;

/**
 * Loads and initializes the component classes while the robot class is set up, not in its first turn.
 */
public class ComponentLoader {
	
	public static void load() {
		try {
			Class.forName("targeting.FirstComponent");
			Class.forName("Z.Surfer");
			Class.forName("tertiary.ThirdComponent");
		} catch(ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
