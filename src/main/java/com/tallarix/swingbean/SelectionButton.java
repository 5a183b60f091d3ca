/*
 * Toggle button that stands for a group of other buttons and shows the one currently selected.
 * Buttons join through addButton, which attaches a shared action listener, so actioning any member
 * routes through updateView and makes it the shown selection. An item listener keeps this button's
 * selected state equal to that selection's. The MultiIcon reads the selection and member list from
 * this button each time it paints.
 */
package com.tallarix.swingbean;

import com.tallarix.common.lnf.UIConsts;
import com.tallarix.common.lnf.util.LayeredIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.AffineTransform;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

public class SelectionButton extends JToggleButton {

	private static final long serialVersionUID = 8734749610993223300L;

	/**
	 * Fixed-size icon that keeps no button state of its own and paints only on a SelectionButton,
	 * reading that button's selection and members at each paint.
	 */
	public static class MultiIcon implements Icon {
		private int width, height;

		public MultiIcon(int iconWidth, int iconHeight) {
			this.width = iconWidth;
			this.height = iconHeight;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			if (c instanceof SelectionButton) {
				final AbstractButton sel = ((SelectionButton) c).getSelection();
				if (sel != null) {
					Icon icn = sel.getIcon();
					if (icn instanceof LayeredIcon && ((LayeredIcon) icn).getBaseIcon() != null) {
						icn = ((LayeredIcon) icn).getBaseIcon();
					}
					if (icn != null) {
						// Centred in the icon's box: a 32-wide icon in a 46-wide box starts 7
						// pixels in.
						icn.paintIcon(c, g, x + (width - icn.getIconWidth()) / 2, y + (height - icn.getIconHeight()) / 2);
						return;
					}
				}
				final Color selColor = (((SelectionButton) c).isSelected()) ? null : UIConsts.SCROLL_THUMB_HIGHLIGHT_END;
				final Graphics2D g2 = (Graphics2D) g;
				// The hint is saved here and restored at the end because the Graphics is shared
				// with the rest of the button's painting.
				final Object renderHint = g2.getRenderingHint(RenderingHints.KEY_RENDERING);
				g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

				final Collection<AbstractButton> buttons = ((SelectionButton) c).getButtons();
				if (buttons.size() == 1) {
					final AbstractButton button = buttons.iterator().next();
					final Icon icon = button.getIcon();
					if (icon != null) {
						// A single member is drawn unscaled from the top-left corner.
						icon.paintIcon(c, g, x, y);
					}
				} else if (buttons.size() > 1) {
					int row = 0, col = 0;
					for (final AbstractButton button : buttons) {
						Icon icon = button.getIcon();
						if (icon != null) {
							if (icon instanceof LayeredIcon) {
								// Get the base icon:
								final Icon baseIcon = ((LayeredIcon) icon).getBaseIcon();
								if (baseIcon != null) {
									icon = baseIcon;
								}
							}
							// Will try and fill the whole grid, preserving aspect ratio
							final double scaleX, scaleY, scale;
							// Each thumbnail gets a quarter of the box: for a 46 by 46 box and a
							// 32 by 16 member icon, scaleX is 23/32 and scaleY is 23/16, and the
							// smaller is used so the aspect is kept.
							scaleX = (double) getIconWidth() / 2 / icon.getIconWidth();
							scaleY = (double) getIconHeight() / 2 / icon.getIconHeight();
							scale = Math.min(scaleX, scaleY);
							final AffineTransform t = g2.getTransform();
							g2.translate(x + (width * col) / 2, y + (height * row) / 2);
							g2.scale(scale, scale);
							if (selColor != null && button == ((SelectionButton) c).getSelection()) {
								g2.setColor(selColor);
								g2.fillRect(0, 0, icon.getIconWidth(), icon.getIconHeight());
							}
							icon.paintIcon(c, g, 0, 0);
							// Restoring the transform stops translations and scales piling up
							// across the loop.
							g2.setTransform(t);
						}
						// Cells fill top-left, top-right, bottom-left, bottom-right, and the loop
						// stops once row passes 1, so at most four members are drawn. With exactly
						// two members the extra row step puts the second at column 1, row 1, on
						// the diagonal.
						col++;
						if (buttons.size() == 2) {
							row++;
						}
						if (col == 2) {
							col = 0;
							row++;
						}
						if (row > 1) {
							break;
						}
					}
				}

				g2.setRenderingHint(RenderingHints.KEY_RENDERING, renderHint);
			}
		}

		public int getIconWidth() {
			return width;
		}

		public int getIconHeight() {
			return height;
		}
	}

	/**
	 * Set once a JToggleButton has become the first selection; cleared when the last member is
	 * removed.
	 */
	private boolean initHappened = false;
	private AbstractButton selectedButton;
	private ItemListener selectionListener;
	private ActionListener buttonActionListener;
	private Collection<AbstractButton> buttons = new LinkedList<AbstractButton>();

	private static Icon overlay = new ImageIcon(SelectionButton.class.getResource("arrow-down.png"));

	/** Create a selection button with no overlay */
	public SelectionButton() {
		this(null);
	}

	/**
	 * Create a selection button with an overlay
	 * 
	 * @param overlayIcon The overlay icon
	 */
	public SelectionButton(Icon overlayIcon) {
		// Registered on one selection's model at a time, so this button mirrors only that member.
		selectionListener = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				setSelected(selectedButton != null && selectedButton.isSelected());
			}
		};
		buttonActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() instanceof AbstractButton) {
					final AbstractButton toggle = (AbstractButton) e.getSource();
					updateView(toggle);
				}
			}
		};
		if (overlayIcon == null) {
			setIcon(new MultiIcon(46, 46));
		} else {
			setIcon(new LayeredIcon(new MultiIcon(46, 46), overlayIcon));
		}
	}

	protected void updateView(AbstractButton selection) {
		// Null and the current selection are ignored. The item listener moves from the old
		// selection to the new one.
		if (selectedButton != selection && selection != null) {
			if (selectedButton != null) {
				selectedButton.getModel().removeItemListener(selectionListener);
			}
			selectedButton = selection;
			selection.getModel().addItemListener(selectionListener);
			setSelected(selection.isSelected());
			setToolTipText(selection.getToolTipText());
			repaint();
		}
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// The static arrow is drawn after normal painting, 2 pixels in from the bottom-right
		// corner, with either constructor.
		overlay.paintIcon(this, g, getWidth() - overlay.getIconWidth() - 2, getHeight() - overlay.getIconHeight() - 2);
	}

	public void addButton(AbstractButton button) {
		if (!initHappened && button instanceof JToggleButton) {
			updateView(button);
			initHappened = true;
		}
		button.addActionListener(buttonActionListener);
		// Lets a member find the SelectionButton it belongs to.
		button.putClientProperty("CategoryButton", this);
		buttons.add(button);
	}

	public void selectButton(AbstractButton button) {
		updateView(button);
	}

	public void removeButton(AbstractButton button) {
		button.removeActionListener(buttonActionListener);
		buttons.remove(button);
		if (button == selectedButton) {
			selectedButton = null;
		}
		if (buttons.isEmpty()) {
			initHappened = false;
		}
	}

	public boolean isEmpty() {
		return buttons.isEmpty();
	}

	public AbstractButton getSelection() {
		return selectedButton;
	}

	public Collection<AbstractButton> getButtons() {
		// Read-only view, so members change only through addButton and removeButton.
		return Collections.unmodifiableCollection(buttons);
	}
}
