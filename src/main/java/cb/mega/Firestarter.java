/*
 * Concrete robot that sets its colors and registers three components; the order they are added in
 * is the order every event reaches them.
 */
package cb.mega;

import targeting.FirstComponent;

import java.awt.Color;

public class Firestarter extends ComponentRobot {
	
	
	static{
		// Runs once when the class is loaded, before any robot instance exists.
		loader.ComponentLoader.load();
	}

	@Override
	public final void initialize() {
		setColors(new Color(172,5,30), new Color(235,193,55), new Color(255,93,55));
		
		addComponent(new FirstComponent());
		addComponent(new Z.Surfer());
		addComponent(new tertiary.ThirdComponent());
	}
}
