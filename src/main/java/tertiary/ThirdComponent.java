/*
 * Sets an unbounded right radar turn at every turn start, so the turn never runs out.
 */
package tertiary;

import cb.mega.Component;

/**
 * The radar: it spins without end, so every enemy is scanned once a turn of the radar.
 */
public class ThirdComponent extends Component {
	
	@Override
	public void onAttach() {
		setName("Radar");
	}
	
	@Override
	public void onTurnStart() {
		turnRadarRight(Double.POSITIVE_INFINITY);
	}
}
