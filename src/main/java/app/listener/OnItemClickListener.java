package app.listener;

/**
 * Reports a tapped item by the value its adapter hands on.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
