package jp.maru.mrd;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the icon ad SDK's loader: it only keeps the cells added to it and loads no ads. */
public class IconLoader<T> {
	final List<IconCell> mCells = new ArrayList<IconCell>();
}
