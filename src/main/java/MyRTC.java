/*
 * Shows the real in DataMem item 0, read as whole seconds, either as a UTC date and time (modeA)
 * or as a day/hour/minute/second breakdown (modeB). fillDataREAD turns the real into text with
 * RealToRTC, sets it in the framed label only when it changes, and then updates the colours from
 * the same real. Each setting is parsed again from dataStringArray on every read, so changes take
 * effect on the next value. Setting text that is not a number falls back to 0.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import javax.swing.JPanel;

/**
 * Trida MyRTC zobrazuje hodnotu datoveho prvku jako datum a cas.
 * Hodnota v datovem prvku je pocet sekund.
 * <p>
 * Nastaveni objektu se provadi v objektu <b>dataStringArray</b> a volbe indexu 
 * <ul>
 * 	<li>[0] - zobrazovaci rezim: 
 * 		<ul>
 * 			<li>modeA - datum a cas, napr. 01.01.1970 13:00:00</li>
 * 			<li>modeB - pouze jednotky - 13d 05h 10m 20s</li>
 * 		</ul>
 * 	</li>
 * 	<li>[1] - zobrazovaci format pouze v pripade modeA</li>
 * 	<ul>
 * 		<li>0 - zobrazit datum a cas</li>
 * 		<li>1 - zobrazit datum</li>
 * 		<li>2 - zobrazit cas</li>
 * 	</ul>
 *	<li>[2] - zobrazovaci jednotka nejvyssi v pripade modeB - 0 pro den</li>
 * 	<li>[3] - zobrazovaci jednotka nejnizsi v pripade modeB - 3 pro vteriny</li>
 * </ul>
 */
public class MyRTC extends MyBase   {
	
	/**
	 * One-pixel framed wrapper for the monitor label. printNoBorder removes both the inset and the
	 * rectangle.
	 */
	class RamovaciPanel extends Panel {

		private static final int OKRAJ = 1;

		
		@Override
		public Insets getInsets() {
			int okraj = (dataLook.printNoBorder  ==false ? OKRAJ : 0 );
			return new Insets(okraj,okraj,okraj,okraj);
		}

		public void paint(Graphics g) {
			if(dataLook.printNoBorder == false) {
				Dimension d = getSize();
				g.setColor(monitor.getForeground());
				// The minus one keeps drawRect's outline inside the panel, since it spans width+1
				// pixels.
				g.drawRect(0, 0, d.width - 1, d.height - 1);
			}
		}

	}
	
	RamovaciPanel border;
	Label monitor;
	private static String baseName= "displejrtc";

	/**
	 * Gives a display only for the exact name "displejrtc", and null otherwise.
	 */
	public  static MyRTC getNewObjectByName(String prvek, VisXPort visXPort) {
		if(prvek.equals(baseName))
			return  new MyRTC(visXPort);
		return null;
	}


	public MyRTC(VisXPort visxport) {
		super(visxport);
		prvekEnableControl = true;
		monitor = new Label("",Label.CENTER); 
		border = new RamovaciPanel();
		border.setLayout(new BorderLayout());
		border.add(monitor, BorderLayout.CENTER);
		colorStatic.popredi = new Color(99, 130, 191);
		colorStatic.pozadi  = new Color(238, 238, 238);

	}

	@Override
	public void AddComponentsToPanel(JPanel panel){
		panel.add(border);
	}
		
	/**
	 * Skips null text. The font is resized only when the text is new or changed.
	 */
	private void SetTextAccFont(String newtext) {
		String text;
		
		text = monitor.getText();
		if(newtext == null) return;
		if(text  == null) {
			monitor.setText(newtext);
    		updateFont();
    	} else {
    		if(newtext.compareTo(text) != 0  ) {
				monitor.setText(newtext);
	    		updateFont();
	    	}
			
		}
	}
	
		
	@Override
	void RegisterMyListeners() {
	
	}
	
	@Override
	void setColorBackround(Color colorBackground) {
		monitor.setBackground(colorBackground);	
	}

	@Override
	void setColorForegroung(Color colorForeground) {
		monitor.setForeground(colorForeground);
	}
	
	@Override
	void updateFont() {
		monitor.setFont(dataFont.GetFont(monitor, monitor.getText(), getDimension()));
	}
	
	@Override
	void setVisible(boolean b) {
		border.setVisible(b);
	}

	@Override
	void setEnabled(boolean b) {
		border.setEnabled(b);
		monitor.setEnabled(b);
		// prvekIsDisable is set to !b before UpdateColor recomputes the colours.
		prvekIsDisable = (b==true?false:true);
		UpdateColor();
	}


	
	@Override
	void initUpdate() {
		// The placeholder stays until the first fillDataREAD.
		monitor.setText("no data");
		monitor.setAlignment(dataFont.labelAligment);
		border.validate(); 
	}
	
	@Override
	public String getNameWithID() {
		return String.format("%s(%d)", baseName,mujID);
	}
	

	@Override
	protected void fillDataREAD(int kanal, DataMem dm) {
		// Only item 0 is used, and its validity flag is not consulted.
		double real =dm.getDataREAL(0);

		String text = RealToRTC(real);
		SetTextAccFont(text);
		UpdateColor(real);
	}
	
	private String RealToRTC(double real){
		// The cast drops fractions toward zero, so 90061.9 seconds becomes 90061.
		long timestamp = (long)real; 
		String timeString = "";
		if(getMode() == 0) {
			Calendar cal = Calendar.getInstance();
	    	// Seconds are scaled to milliseconds. Both formatters use UTC, so 3600 always shows
	    	// "01.01.1970 01:00:00" whatever the local time zone.
	    	cal.setTimeInMillis(timestamp*1000l);
	    	String stringDate = "";
	    	String stringTime = "";
	
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			stringDate = sdf.format(cal.getTime());
		
			SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
			sdf2.setTimeZone(TimeZone.getTimeZone("UTC"));
			stringTime = sdf2.format(cal.getTime());
			
			// 1 gives the date only and 2 the time only. 0, any other number and text that is not
			// a number all give date, a space, then time.
			switch(getDateTime()){
			case 1:timeString =stringDate;
				break;
			case 2:timeString =stringTime;
				break;
			default:timeString =stringDate +" " + stringTime;
			}
		} 	else {
			// modeB: rozklad sekund na dny, hodiny, minuty a sekundy
			long sekund =timestamp;
			// Units are numbered 0 days, 1 hours, 2 minutes, 3 seconds. Only units from up to down
			// are printed. If down is below up the result is empty, and defaults of 0 and 0 give
			// days only.
			int up  =getUp();
			int down =getDown();
			// The highest printed unit absorbs everything above it. 90061 s with up=0 and down=3
			// gives "1d 01h 01m 01s", while up=1 and down=2 gives "25h 01m" and drops the seconds.
			if(up==0 && down>=0) {
				long dnu = sekund / (24*3600);
				sekund = sekund % (24*3600);
				timeString =String.format("%dd", dnu);
			}
			if(up<=1 && down>=1) {
				long hodin = sekund / (3600);
				sekund = sekund % (3600);
				if(!timeString.isEmpty())timeString+= " ";
				// %02d pads to two digits but never truncates, so 25 hours prints as "25h".
				timeString +=String.format("%02dh", hodin);
			}
			if(up<=2 && down>=2) {
				long minut =sekund / 60;
				sekund = sekund % 60;
				if(!timeString.isEmpty())timeString+= " ";
				timeString +=String.format("%02dm", minut);
			}
			if(up<=3 && down>=3) {
				if(!timeString.isEmpty())timeString+= " ";
				timeString +=String.format("%02ds", sekund);
			}
		}
		return timeString;
	}


	/**
	 * Writes nothing and reports success.
	 */
	@Override
	protected boolean fillDataWRITE(int kanal, DataMem dm) {
		return true;
	}

	@Override
	protected void fillDoEvent(int event) {
		
	}

	
	/**
	 * "modeB" gives 1. "modeA" and any other string give 0, so date-and-time display is the
	 * default.
	 */
	private int getMode(){
		int i=0;
		int index =0; 
		String mode =dataStringArray.getString(index); //mozne udaje modeA ,modeB  
		if(mode.compareTo("modeA") == 0)i =0;
		if(mode.compareTo("modeB") == 0)i =1;
		return i;
	}
	
	/**
	 * Entry 1 selects the modeA layout. A value that fails to parse gives 0, meaning date and
	 * time.
	 */
	private int getDateTime(){
		int i=0;
		int index=1;
		String s =dataStringArray.getString(index); 		
		try {
			i = Integer.valueOf(s);
		} catch (NumberFormatException e) {
			i =0;
		}
		return i;
	}
	
	/**
	 * Entry 2 is the highest modeB unit. A value that fails to parse gives 0, meaning days.
	 */
	private int getUp(){
		int i=0;
		int index=2;
		String s =dataStringArray.getString(index); 		
		try {
			i = Integer.valueOf(s);
		} catch (NumberFormatException e) {
			i =0;
		}
		return i;
	}

	
	/**
	 * Entry 3 is the lowest modeB unit. A value that fails to parse gives 0, so only days print
	 * unless it is set.
	 */
	private int getDown(){
		int i=0;
		int index=3;
		String s =dataStringArray.getString(index); 		
		try {
			i = Integer.valueOf(s);
		} catch (NumberFormatException e) {
			i =0;
		}
		return i;
	}

	
}
