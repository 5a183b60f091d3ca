package com.tallarix.swingbean;

import com.tallarix.swingbean.ui.AbsoluteLayoutManager;
import com.tallarix.swingbean.ui.StrictGridLayout;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.LayoutManager;

public class ValidationUtils {
	/**
	 * Checks to see if it makes sense to validate the component starting at this node - is this a component the Layout Manager can manage?
	 * 
	 * @param component the component to check to see if validate() can be called at this level.
	 * @return true if the layout engine can cope with this layout.
	 */
	public static boolean isValidateRoot(Component component) {
		// A component with no parent is a root and can always be validated.
		if (component.getParent() == null) return true;

		final LayoutManager lm = component.getParent().getLayout();
		if (lm instanceof AbsoluteLayoutManager) {
			final AbsoluteLayoutManager layout = (AbsoluteLayoutManager) lm;
			final AbsoluteLayoutManager.AbsoluteConstraints c = layout.getConstraints(component);
			// Under an absolute layout, the component's own constraints decide.
			return c.canSelfValidate();
		} else if (lm instanceof GridLayout || lm instanceof StrictGridLayout) {
			// Grid layouts size children from the parent's size, so the answer is taken from the
			// parent's level.
			return isValidateRoot(component.getParent());
		} else {
			// Any other layout manager is treated as unable to validate from this level.
			return false;
		}
	}
}
