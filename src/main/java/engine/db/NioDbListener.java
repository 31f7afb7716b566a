package engine.db;

/**
 * Called on the writer thread after the queued write of dto has finished.
 */
public interface NioDbListener {
	void run(AbstractDTO dto);
}
