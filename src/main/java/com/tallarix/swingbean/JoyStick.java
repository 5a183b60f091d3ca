package com.tallarix.swingbean;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;

import com.tallarix.swingbean.ui.JoyStickUI;
import com.tallarix.swingbean.ui.JoyStickUIFactory;
import com.tallarix.swingbean.ui.zaplax.ZaplaxJoyStickUI;

/**
 * A joystick holding an x/y value pair within fixed ranges. Its UI comes from JoyStickUIFactory:
 * classic or ZAPlax, as the program's UI setting says.
 */
public class JoyStick extends JComponent {

	private static final long serialVersionUID = 1L;

	static {
		// Lets UIManager.getUI(JComponent) find both UIs under the IDs getUIClassID answers.
		UIManager.put(JoyStickUI.class.getSimpleName(), JoyStickUI.class.getName());
		UIManager.put(ZaplaxJoyStickUI.class.getSimpleName(), ZaplaxJoyStickUI.class.getName());
	}

	private final int xMin, xMax, yMin, yMax;
	private int xValue, yValue;
	private boolean valueAdjusting;

	public JoyStick(int xMin, int xMax, int yMin, int yMax, int xValue, int yValue) {
		this.xMin = xMin;
		this.xMax = xMax;
		this.yMin = yMin;
		this.yMax = yMax;
		this.xValue = xValue;
		this.yValue = yValue;
		setPreferredSize(new Dimension(100, 100));
		updateUI();
	}

	@Override
	public void updateUI() {
		setUI(JoyStickUIFactory.createJoyStickUI(this));
	}

	@Override
	public void setUI(ComponentUI ui) {
		super.setUI(ui);
	}

	@Override
	public String getUIClassID() {
		return JoyStickUIFactory.getJoyStickUIClassID();
	}

	public int getxMin() {
		return xMin;
	}

	public int getxMax() {
		return xMax;
	}

	public int getyMin() {
		return yMin;
	}

	public int getyMax() {
		return yMax;
	}

	public int getxValue() {
		return xValue;
	}

	public int getyValue() {
		return yValue;
	}

	/**
	 * Sets both values and notifies the change listeners when either changed.
	 */
	public void setValue(int x, int y) {
		if (x == xValue && y == yValue) {
			return;
		}
		xValue = x;
		yValue = y;
		ChangeEvent e = new ChangeEvent(this);
		for (ChangeListener l : listenerList.getListeners(ChangeListener.class)) {
			l.stateChanged(e);
		}
	}

	public void addChangeListener(ChangeListener l) {
		listenerList.add(ChangeListener.class, l);
	}

	public boolean isValueAdjusting() {
		return valueAdjusting;
	}

	public void setValueAdjusting(boolean valueAdjusting) {
		this.valueAdjusting = valueAdjusting;
	}
}
