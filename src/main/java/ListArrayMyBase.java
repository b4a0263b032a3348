import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Prvky prave zobrazene obrazovky; fronta je cte na svem vlakne i behem nahrani jine obrazovky.
 */
public class ListArrayMyBase {
	/**
	 * Copy-on-write, so the timer thread can iterate while the screen is replaced.
	 */
	CopyOnWriteArrayList<MyBase> list = new CopyOnWriteArrayList<MyBase>();

	public ListArrayMyBase(VisXPort visxport) {
	}

	public void addList(ListMyBase listMyBase) {
		for (MyBase prvek : listMyBase.poleprvku) {
			if (prvek != null) {
				list.add(prvek);
			}
		}
	}

	public void removeAll() {
		list.clear();
	}

	public boolean checkHasSomeActiveDataItem() {
		for (MyBase prvek : list) {
			// An element counts as active when its .data gave at least one channel.
			if (prvek.dataMem.length > 0) {
				return true;
			}
		}
		return false;
	}
}
