/*
 * Builds a red "! NOT CONNECTED !" banner framed by a black one-pixel rectangle inside four-pixel
 * insets. SetText creates the labels and lays them out in one column. A second row with the IP and
 * TCP port is added only when showipmode is positive.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;

/**
 * Panel je vyuzit v okamziku ztraty spojeni s nadrazenym systemem.
 * 
 */
public class NotificationPanel extends Panel {
	private static final int OKRAJ = 4;

	Label DisconnectedLabel;  
	

	
	@Override
	public Insets getInsets() {
		return new Insets(OKRAJ, OKRAJ, OKRAJ, OKRAJ);
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		g.setColor(Color.BLACK);
		g.drawRect(0, 0, d.width - 1, d.height - 1);
	}
	
	Label labelIP;  
	
	public void SetText(int showipmode,String stringIP,int port ) {
		DisconnectedLabel = new Label("! NOT CONNECTED !");
		DisconnectedLabel.setBackground(Color.RED);
		DisconnectedLabel.setFont(new Font("Dialog", Font.BOLD, 30));
		DisconnectedLabel.setAlignment(Label.CENTER);
		
		labelIP = new Label();
		labelIP.setText(String.format("  IP:%s, TCP:%s",stringIP, String.valueOf(port))); 
		labelIP.setBackground(Color.RED);
		labelIP.setFont(new Font("Dialog", Font.BOLD, 20));
		labelIP.setAlignment(Label.CENTER);
		// One row for the banner, plus one for the address row when showipmode > 0.
		int pocetradku=1;
		if(showipmode > 0 )pocetradku +=1;
		
		
		setLayout(new GridLayout(pocetradku,1));	
		// Asks for a 315x150 size, and the grid splits that height equally between the rows.
		setSize(315, 150);
		
		add(DisconnectedLabel);
		if(showipmode > 0 )add(labelIP);
		
	}
	
}
