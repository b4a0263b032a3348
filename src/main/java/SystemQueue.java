/*
 * Carries all controller traffic on one daemon Timer thread. Start schedules the periodic read,
 * while ForceNextTimeUpdateData and WriteAsynchron add one-shot tasks. A Timer runs its tasks one
 * after another, so a write and the reads that follow it never overlap another cycle. Each task
 * sends its write, if any, then reads every channel of every shown element and hands the result to
 * that element.
 */
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fronta komunikace: kazdych refresh ms precte datove polozky zobrazenych prvku; zapisy bezi na
 * stejnem vlakne casovace a po nich nasleduje cteni.
 */
public class SystemQueue {
	VisXPort visxport;
	int refresh;
	/**
	 * A daemon timer does not keep the JVM alive.
	 */
	Timer timer = new Timer("SystemQueue", true);

	public SystemQueue(VisXPort visxport, int refresh) {
		this.visxport = visxport;
		this.refresh = refresh;
	}

	public void Start() {
		timer.schedule(novaUloha(null), 0, refresh);
	}

	public void ForceNextTimeUpdateData() {
		timer.schedule(novaUloha(null), 0);
	}

	public void WriteAsynchron(DataMem dm) {
		timer.schedule(novaUloha(dm), 0);
	}

	private TimerTask novaUloha(final DataMem zapis) {
		return new TimerTask() {
			@Override
			public void run() {
				TcpIp com = visxport.getCom();
				if (zapis != null && com != null) {
					com.WriteDataMem(zapis);
				}
				for (MyBase prvek : visxport.listArrayMyBase.list) {
					for (int kanal = 0; kanal < prvek.dataMem.length; kanal++) {
						// Each read starts from a fresh, invalid DataMem, so without a connection
						// the element receives invalid data.
						DataMem dm = prvek.newDataMem(kanal);
						if (com != null) {
							com.ReadDataMem(dm);
						}
						prvek.DataMemREAD(kanal, dm);
					}
				}
			}
		};
	}
}
