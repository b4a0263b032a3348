/*
 * Label widget created under the name "label". It shows the text in dataStringArray[0], followed
 * by the current date when entry 1 parses to a positive number and the current time when entry 2
 * does. When either is on, initUpdate starts a java.util.Timer that rebuilds the text every
 * second. Incoming data is ignored and writes report success.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.text.DateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JPanel;

public class MyLabel extends MyBase   {

	/**
	 * Same framed wrapper as the other displays: a one-pixel inset and rectangle, both dropped
	 * when printNoBorder is set.
	 */
	class RamovaciPanel extends Panel {

		private static final int OKRAJ = 1;

		
		@Override
		public Insets getInsets() {
			int okraj = (dataLook.printNoBorder  ==false ? OKRAJ : 0 );
			return new Insets(okraj,okraj,okraj,okraj);
		}

		public void paint(Graphics g) {
			if(dataLook.printNoBorder ==false) {
				Dimension d = getSize();
				g.setColor(label.getForeground());
				g.drawRect(0, 0, d.width - 1, d.height - 1);
			}
		}

	}
	
	Label label = new Label("",Label.CENTER);
	RamovaciPanel border = new RamovaciPanel();
	private static String baseName= "label";

	public  static MyLabel getNewObjectByName(String name, VisXPort visxport){
		if(name.equals(baseName))return new MyLabel(visxport);
		return  null; 
	}


	public MyLabel(VisXPort visxport) {
		super(visxport);
		border.setLayout(new BorderLayout());
		border.add(label, BorderLayout.CENTER);
	}

	
	@Override
	void AddComponentsToPanel(JPanel panel){
		// The border panel is added with the BorderLayout.CENTER constraint.
		panel.add(border, BorderLayout.CENTER);
	}
	
	
	@Override
	void RegisterMyListeners() {
	}
	
	@Override
	void setColorBackround(Color colorBackground) {
		label.setBackground(colorBackground);	
	}

	@Override
	void setColorForegroung(Color colorForeground) {
		label.setForeground(colorForeground);
	}

	@Override
	void setEnabled(boolean b) {
		label.setEnabled(b);	
	}

	
	@Override
	void updateFont() {
		// Sizes the font to the current text within the dimension taken from dataPlacement.
		label.setFont(dataFont.GetFont(label, label.getText(), dataPlacement.getDimension()));
	}
	
	@Override
	void setVisible(boolean b) {
		border.setVisible(b );
	}

	// -----> VERZE S DYNAMICKOU ZMENOU ********************************************************
	private class LabelTimerTask extends TimerTask {

		@Override
		public void run() {
			   showTEXT();
		}
	}
	
	@Override
		void initUpdate() {
			label.setAlignment(dataFont.labelAligment);
			if(IsTimeShow() || IsDateShow() ) { 
				// Each call with date or time enabled starts a new Timer. It first fires after 1
				// ms and then every 1000 ms, and showTEXT runs on that timer's own thread.
				Timer labelTimer = new Timer();
				LabelTimerTask labelTimerTask = new LabelTimerTask();
				labelTimer.schedule(labelTimerTask, 1, 1000);	
			}
			showTEXT();
		}
	
	/**
	 * Entry 1 switches the date on. Text that is not a number, null included, counts as 0, so "1"
	 * shows the date while "0", "-1" or "yes" do not.
	 */
	private boolean IsDateShow(){
			int i=0;
			String s =dataStringArray.getString(1); 
			try {
				i = Integer.valueOf(s).intValue();
			} catch (NumberFormatException e) {
				i =0;
			}
			if(i>0)return true;
			return false;
		}
	
	/**
	 * Entry 2 switches the time on, parsed the same way as the date flag.
	 */
	private boolean IsTimeShow(){
			int i=0;
			String s =dataStringArray.getString(2); 
			try {
				i = Integer.valueOf(s);
			} catch (NumberFormatException e) {
				i =0;
			}
			if(i>0)return true;
			return false;
		}

	/**
	 * Nothing is placed between the base text and the date. With both flags on, "Stav " becomes
	 * "Stav " + date + two spaces + time, both in the locale's MEDIUM style.
	 */
	public  void showTEXT(){
		Date date = new Date();
		DateFormat dfd =DateFormat.getDateInstance(DateFormat.MEDIUM);
		DateFormat dft =DateFormat.getTimeInstance(DateFormat.MEDIUM);
		
		String text =dataStringArray.getString(0);
					
		String datum ="";
		String mezera ="";
		String cas = "";
		if(IsDateShow() ){ 
			datum =dfd.format(date);
		}
		if(IsTimeShow()){
			cas =dft.format(date);
		}
		if(IsDateShow() && IsTimeShow() ){ 
			mezera  ="  ";
		} 
		
		label.setText(text  + datum + mezera+ cas);
	}
	// <-------KONEC VERZE S DYNAMICKOU ZMENOU **********************************************
		
	
	@Override
	public String getNameWithID() {
		return String.format("%s(%d)", baseName, mujID);
	}
	

	/**
	 * Intentionally empty, because the text depends only on the string settings and the clock.
	 */
	@Override
	protected void fillDataREAD(int kanal, DataMem dm) {
		
	}

	@Override
	protected boolean fillDataWRITE(int kanal, DataMem dm) {
		return true;
	}

	@Override
	protected void fillDoEvent(int event) {
	}
		
}
