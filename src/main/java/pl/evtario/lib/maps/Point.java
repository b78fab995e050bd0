package pl.evtario.lib.maps;

/**
 * A place of a floor map: id and name from maps.dat, picture coordinates from places_N.dat.
 */
public class Point {
	private String id;
	private String name;
	private int type;
	private int mapNumber;
	private int x, y;

	public Point(String id, String name, int type, int mapNumber) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.mapNumber = mapNumber;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * The id (e.g. a room code), which the places list shows under the name.
	 */
	public String getDescription() {
		return id;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setCoords(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
