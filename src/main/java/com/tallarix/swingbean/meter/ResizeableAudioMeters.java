/*
 * Lays out one LevelMeter per channel name in a grid row, with an optional scale column at the
 * left and, optionally, a rotated name label under each meter. updateModel turns two scale values
 * into LED counts for the first two channels and repaints the panel every few calls. run feeds
 * random values forever, and main builds a test window and starts run on a background thread.
 */
package com.tallarix.swingbean.meter;

import com.tallarix.swingbean.RotatedLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class ResizeableAudioMeters extends JPanel implements Runnable
{
	private final static int METERS_SPACE_PADDING = 10;
	private final static int UPDATE_DELAY = 3;
	private GradiationLabel gradiations;
	/**
	 * Meters are keyed by channel name, while labels are keyed by meter, so a rename keeps the
	 * label link.
	 */
	private HashMap<String, LevelMeter> meters = new HashMap<String, LevelMeter>();
	private HashMap<LevelMeter, RotatedLabel> meterLabels = new HashMap<LevelMeter, RotatedLabel>();
	
	/**
	 * sets all the meters to zero.
	 */
	public void resetUI()
	{
		this.updateModelInternal(0, 0);
		
	}
	private boolean showGradiations = true;
	private boolean showLabels = true;	
	private ArrayList<String> audioChannels;
	private static final String[] defaultAudioChannels = {"Left","Right"};
	/**
	 * Starts at UPDATE_DELAY so the first update repaints.
	 */
	private int upDateCallCounter = UPDATE_DELAY;
	
	public ResizeableAudioMeters()
	{
		this(new ArrayList<String>(Arrays.asList(defaultAudioChannels)));
	}	
	public ResizeableAudioMeters(ArrayList<String> channelNames)
	{
		this(channelNames,true);
	}	
	public ResizeableAudioMeters(ArrayList<String> channelNames, boolean showLabels)
	{
		super();
		// The caller's list is kept, not copied, and renameChannel writes into it.
		audioChannels = channelNames;
		this.showLabels = showLabels;
		// The scale column appears exactly when the labels do.
		showGradiations = showLabels;
		for (String channel : audioChannels)
			meters.put(channel,new LevelMeter());
		init();
	}
	private void init()
	{
		this.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		
		if(showGradiations)
		{
			gradiations = new GradiationLabel();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 1;
			gbc.weighty = 1;
			gbc.insets=new Insets(5,5,0,0); //  top padding		
			gbc.fill=GridBagConstraints.BOTH;
			gbc.anchor=GridBagConstraints.LINE_END;
			this.add(gradiations,gbc);
		}
			
		LevelMeter meter;
		RotatedLabel tempLabel;
		boolean firstMeter = true;
		for (String channel : audioChannels)
		{
			// A fresh constraints object has gridx RELATIVE (-1), so the meters take columns 0
			// onward without the scale, or 1 onward after it.
			gbc = (GridBagConstraints)gbc.clone();
			gbc.gridx++;
			gbc.gridy = 0;
			gbc.weightx = 0.0;
			gbc.weighty = 1;			
			gbc.fill=GridBagConstraints.BOTH;
			if(firstMeter)
			{
				gbc.insets=new Insets(5,0,0,0); //  top padding	
				firstMeter = false;
			}
			else
				gbc.insets=new Insets(5,5,0,0); //  top padding
			gbc.anchor=GridBagConstraints.CENTER;
			meter = meters.get(channel);
			this.add(meter,gbc);
			if(showLabels)
			{
				tempLabel = new RotatedLabel(channel);
				// The clone has its own Insets, so changing bottom and top here leaves the meter's
				// constraints untouched. The next meter's clone starts from these label
				// constraints but resets gridy, weighty and insets.
				gbc = (GridBagConstraints)gbc.clone();
				gbc.gridy = 1;
				gbc.weighty = 0.0;		
				gbc.fill=GridBagConstraints.BOTH;
				gbc.anchor=GridBagConstraints.NORTH;
				gbc.insets.bottom=5; // bottom padding
				gbc.insets.top=2;//move closer to bar
				this.add(tempLabel,gbc);
				meterLabels.put(meter,tempLabel);
			}
		}
	}	
	
	/**
	 * update both meters
	 * 
	 * @param leftAudioValue
	 * @param rightAudioValue
	 */
	public void updateModel(int leftAudioValue, int rightAudioValue)
	{	
		int levelL = calculateLEDValue(leftAudioValue);		
		int levelR = calculateLEDValue(rightAudioValue);
		updateModelInternal(levelL, levelR);
	}

	private void updateModelInternal(int levelL, int levelR)
	{
	
		// Needs at least two channels; channels past the second are never updated here.
		LevelMeter meter = meters.get(audioChannels.get(0));
		meter.setLevel(levelL);
		meter = meters.get(audioChannels.get(1));
		meter.setLevel(levelR);
		
		//allow for the meters to resize by repainting, only every UPDATE_DELAY calls
		if (upDateCallCounter == UPDATE_DELAY)
		{
			repaint();
			upDateCallCounter = 0;
		}
		upDateCallCounter++;
	
	}
	
	private int calculateLEDValue(int audioValue)
	{
		// Shifts the value up by 48 and divides by 3, truncating toward zero: 12 gives 20, 0 gives
		// 16 and -48 gives 0. A value of -50 or -49 also gives 0, and lower values go negative and
		// light nothing.
		return (audioValue+GradiationLabel.OFFSET)/GradiationLabel.INC_VALUE; 
	}
	
	/**
	 * rename one of the channels of level meter.
	 * 
	 * @param oldName channel you are renaming
	 * @param newName the new name of the channel
	 */
	public void renameChannel(String oldName, String newName)
	{
		LevelMeter levelMeter = meters.get(oldName);
		if(levelMeter != null)
		{
			// The meter object moves to the new key, and its label is found through the meter, not
			// the name.
			meters.remove(oldName);
			meters.put(newName, levelMeter);
			// Only the first matching entry in the list is replaced.
			if (audioChannels.contains(oldName))
				audioChannels.set(audioChannels.indexOf(oldName), newName);
			RotatedLabel rotatedLabel = meterLabels.get(levelMeter);
			if(rotatedLabel !=null)
			{
				rotatedLabel.setText(newName);
			}
		}
	}

	
	
	public void run()
	{
		Random random = new Random(System.currentTimeMillis());
		while (true)
		{
			// nextInt(RANGE + 1) yields 0 to 60, so each value falls from -48 to 12 inclusive.
			updateModel(GradiationLabel.MIN_VALUE + random.nextInt(GradiationLabel.RANGE + 1), GradiationLabel.MIN_VALUE + random.nextInt(GradiationLabel.RANGE + 1));
			
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				// An interrupt is printed and the loop goes on.
				e.printStackTrace();
			}
		}
	}
	
	public static void main(String args[])
	{
		JFrame testFrame = null;
		JPanel mainPanel = null; 
		ResizeableAudioMeters meters = null;
		Thread testThread = null;
		
		// The meters' colours come from the look-and-feel; this program sets them itself.
		UIManager.put("Color.red", Color.RED);
		UIManager.put("Color.yellow", Color.YELLOW);
		UIManager.put("Color.green", Color.GREEN);
		UIManager.put("Color.dark", Color.DARK_GRAY);
		testFrame = new JFrame();
		meters = new ResizeableAudioMeters();
		mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBackground(Color.LIGHT_GRAY);
		mainPanel.add(new Label("AUDIO METER TEST"),BorderLayout.WEST);
		mainPanel.add(meters,BorderLayout.CENTER);
		testFrame.getContentPane().add(mainPanel);
		testFrame.pack();
		// The meters have no height of their own; give the window room to show them.
		testFrame.setSize(400, 300);
		testFrame.setVisible(true);

		testThread = new Thread(meters);
		// As a daemon, this endless thread does not by itself keep the JVM running.
		testThread.setDaemon(true);
		testThread.start();
		
		
		
	}
	
	
	
}
