import java.util.Arrays;

/**
 * A lit model ready to draw: vertices, triangles with a lit colour per corner, optional
 * textures and alpha, and the vertex and face groups animation frames move. Built by
 * ModelBuilder.build. Scene units: 128 per tile, y grows downwards (negative is up).
 */
public class Model extends Renderable {

	// Set by the viewport each frame: whether the mouse is over it, and where.
	static boolean mouseInViewport;

	static int viewportMouseX;

	static int viewportMouseY;

	// Uids of the models drawn under the mouse this frame, in drawing order.
	static int hoverCount;

	/**
	 * Uids past 1000 in a frame are dropped, as drawFaces checks the length.
	 */
	static int[] hoverUids = new int[1000];

	// Scratch per vertex: screen position and depth after the last transform.
	static int[] screenX = new int[4096];

	static int[] screenY = new int[4096];

	static int[] depth = new int[4096];

	// Scratch per vertex: position relative to the camera before projection (for textures).
	static int[] viewX = new int[4096];

	static int[] viewY = new int[4096];

	/**
	 * Sort keys: summed corner depth in the high 32 bits and face index in the low 32, so (int) of
	 * a key gives the face back.
	 */
	static long[] faceOrder = new long[4096];

	int vertexCount;

	int[] verticesX;

	int[] verticesY;

	int[] verticesZ;

	int faceCount;

	int[] faceA;

	int[] faceB;

	int[] faceC;

	// Lit HSL colour at each corner; for a textured face the lightness 0..127.
	int[] colourA;

	int[] colourB;

	int[] colourC;

	// Texture id per face, -1 for none; null when no face is textured.
	short[] faceTextures;

	// Transparency per face (0 opaque, 255 invisible); null when all are opaque.
	byte[] faceAlphas;

	// Vertex indices per label, and face indices per label, for animation frames.
	int[][] vertexGroups;

	int[][] faceGroups;

	/**
	 * False after any vertex change; forwardFrame recomputes the bounds before culling.
	 */
	boolean boundsReady;

	// Lowest point (largest y), and the radius in the xz plane plus height, for culling.
	int bottomY;

	int radius;

	Model() {
	}

	/**
	 * Computes the height (kept in modelHeight, read with 12333105 as for every Renderable), the
	 * bottom and the radius.
	 */
	void calculateBounds() {
		int top = 0;
		int bottom = 0;
		int xzRadius = 0;
		for (int v = 0; v < this.vertexCount; ++v) {
			int x = this.verticesX[v];
			int y = this.verticesY[v];
			int z = this.verticesZ[v];
			// Up is negative y, so top is the height above the origin as a positive number.
			if (-y > top) {
				top = -y;
			}
			if (y > bottom) {
				bottom = y;
			}
			int r = x * x + z * z;
			if (r > xzRadius) {
				xzRadius = r;
			}
		}
		// + 0.99 rounds the square root up, e.g. a squared radius of 2 gives 2, so the radius is
		// never short.
		xzRadius = (int) (Math.sqrt((double) xzRadius) + 0.99D);
		this.modelHeight = top * 1407527121;
		this.bottomY = bottom;
		// Adding the larger vertical extent bounds every vertex's distance from the origin, since
		// sqrt(a² + b²) is at most a + b.
		this.radius = xzRadius + Math.max(top, bottom);
		this.boundsReady = true;
	}

	/**
	 * A copy whose vertex positions (and alphas) may be changed by animation frames; the faces
	 * and colours are shared.
	 */
	Model copyForAnimation() {
		Model copy = new Model();
		copy.vertexCount = this.vertexCount;
		copy.verticesX = this.verticesX.clone();
		copy.verticesY = this.verticesY.clone();
		copy.verticesZ = this.verticesZ.clone();
		copy.faceCount = this.faceCount;
		copy.faceA = this.faceA;
		copy.faceB = this.faceB;
		copy.faceC = this.faceC;
		copy.colourA = this.colourA;
		copy.colourB = this.colourB;
		copy.colourC = this.colourC;
		copy.faceTextures = this.faceTextures;
		// Alphas are copied because transform type 5 changes them.
		copy.faceAlphas = this.faceAlphas == null ? null : this.faceAlphas.clone();
		copy.vertexGroups = this.vertexGroups;
		copy.faceGroups = this.faceGroups;
		return copy;
	}

	/**
	 * This model and other as one, other's vertices after this one's and its faces after this
	 * one's; neither is changed.
	 */
	Model merge(Model other) {
		Model merged = new Model();
		int vertices = this.vertexCount;
		int faces = this.faceCount;
		merged.vertexCount = vertices + other.vertexCount;
		merged.faceCount = faces + other.faceCount;
		merged.verticesX = join(this.verticesX, vertices, other.verticesX, other.vertexCount, 0);
		merged.verticesY = join(this.verticesY, vertices, other.verticesY, other.vertexCount, 0);
		merged.verticesZ = join(this.verticesZ, vertices, other.verticesZ, other.vertexCount, 0);
		// Other's face indices are moved up by this model's vertex count so they still name
		// other's vertices.
		merged.faceA = join(this.faceA, faces, other.faceA, other.faceCount, vertices);
		merged.faceB = join(this.faceB, faces, other.faceB, other.faceCount, vertices);
		merged.faceC = join(this.faceC, faces, other.faceC, other.faceCount, vertices);
		merged.colourA = join(this.colourA, faces, other.colourA, other.faceCount, 0);
		merged.colourB = join(this.colourB, faces, other.colourB, other.faceCount, 0);
		merged.colourC = join(this.colourC, faces, other.colourC, other.faceCount, 0);
		if (this.faceTextures != null || other.faceTextures != null) {
			merged.faceTextures = new short[merged.faceCount];
			for (int f = 0; f < merged.faceCount; ++f) {
				short[] textures = f < faces ? this.faceTextures : other.faceTextures;
				// A side without textures gives -1 for its faces; without alphas, 0, opaque.
				merged.faceTextures[f] = textures == null ? -1 : textures[f < faces ? f : f - faces];
			}
		}
		if (this.faceAlphas != null || other.faceAlphas != null) {
			merged.faceAlphas = new byte[merged.faceCount];
			for (int f = 0; f < merged.faceCount; ++f) {
				byte[] alphas = f < faces ? this.faceAlphas : other.faceAlphas;
				merged.faceAlphas[f] = alphas == null ? 0 : alphas[f < faces ? f : f - faces];
			}
		}
		return merged;
	}

	/** The first count of a, then the first otherCount of b, each plus add. */
	static int[] join(int[] a, int count, int[] b, int otherCount, int add) {
		int[] joined = Arrays.copyOf(a, count + otherCount);
		for (int i = 0; i < otherCount; ++i) {
			joined[count + i] = b[i] + add;
		}
		return joined;
	}

	/** Poses the model with one animation frame. */
	void applyFrame(AnimationFrame frame) {
		if (frame == null) {
			return;
		}
		applyFrame(frame, null, false);
		// Vertices have moved, so the bounds are stale.
		this.boundsReady = false;
	}

	/**
	 * Poses the model with two frames: frame moves the groups whose label is not in mask, other
	 * those whose label is. A null frame leaves its groups as they are.
	 */
	void applyFrames(AnimationFrame frame, AnimationFrame other, int[] mask) {
		if (mask == null) {
			applyFrame(frame);
			return;
		}
		if (frame != null) {
			applyFrame(frame, mask, false);
		}
		if (other != null) {
			applyFrame(other, mask, true);
		}
		this.boundsReady = false;
	}

	// Origin that rotations and scales turn round, set by each type 0 transform.
	static int originX;

	static int originY;

	static int originZ;

	void applyFrame(AnimationFrame frame, int[] mask, boolean inMask) {
		// The origin is reset each frame, so a rotation or scale before any type 0 turns round (0,
		// 0, 0).
		originX = 0;
		originY = 0;
		originZ = 0;
		Skeleton skeleton = frame.header;
		for (int i = 0; i < frame.count; ++i) {
			int t = frame.transformIndices[i];
			transform(skeleton.values[t], skeleton.tables[t], frame.deltaX[i], frame.deltaY[i], frame.deltaZ[i], mask, inMask);
		}
	}

	/**
	 * A label in mask gives inMask, any other label !inMask; a null mask selects every label.
	 */
	static boolean selected(int label, int[] mask, boolean inMask) {
		if (mask == null) {
			return true;
		}
		for (int m = 0; m < mask.length; ++m) {
			if (mask[m] == label) {
				return inMask;
			}
		}
		return !inMask;
	}

	/**
	 * Transform types of the skeleton: 0 sets the origin to the centre of the groups plus
	 * (dx, dy, dz); 1 moves the groups by (dx, dy, dz); 2 turns them round the origin by the
	 * angles dx (about x), dy (about y), dz (about z), each in 256ths of a turn, z first; 3 scales
	 * them round the origin by d/128 per axis; 5 adds dx * 8 to the alpha of the face groups.
	 */
	void transform(int type, int[] labels, int dx, int dy, int dz, int[] mask, boolean inMask) {
		if (type == 5) {
			if (this.faceGroups == null || this.faceAlphas == null) {
				return;
			}
			for (int l = 0; l < labels.length; ++l) {
				int label = labels[l];
				// Labels past the model's groups are skipped, so a skeleton may name groups this
				// model lacks.
				if (label >= this.faceGroups.length || !selected(label, mask, inMask)) {
					continue;
				}
				int[] faces = this.faceGroups[label];
				for (int f = 0; f < faces.length; ++f) {
					// dx 4 raises alpha by 32; the clamp keeps it within 0 to 255.
					int alpha = (this.faceAlphas[faces[f]] & 255) + dx * 8;
					if (alpha < 0) {
						alpha = 0;
					} else if (alpha > 255) {
						alpha = 255;
					}
					this.faceAlphas[faces[f]] = (byte) alpha;
				}
			}
			return;
		}
		if (this.vertexGroups == null) {
			return;
		}
		if (type == 0) {
			int count = 0;
			int sumX = 0;
			int sumY = 0;
			int sumZ = 0;
			for (int l = 0; l < labels.length; ++l) {
				int label = labels[l];
				if (label >= this.vertexGroups.length || !selected(label, mask, inMask)) {
					continue;
				}
				int[] vertices = this.vertexGroups[label];
				for (int i = 0; i < vertices.length; ++i) {
					sumX += this.verticesX[vertices[i]];
					sumY += this.verticesY[vertices[i]];
					sumZ += this.verticesZ[vertices[i]];
					++count;
				}
			}
			if (count > 0) {
				// Integer division truncates: x values 10, 20 and 31 give a centre of 20.
				originX = sumX / count + dx;
				originY = sumY / count + dy;
				originZ = sumZ / count + dz;
			} else {
				// With no selected vertices the offset alone becomes the origin.
				originX = dx;
				originY = dy;
				originZ = dz;
			}
			return;
		}
		for (int l = 0; l < labels.length; ++l) {
			int label = labels[l];
			if (label >= this.vertexGroups.length || !selected(label, mask, inMask)) {
				continue;
			}
			int[] vertices = this.vertexGroups[label];
			for (int i = 0; i < vertices.length; ++i) {
				int v = vertices[i];
				if (type == 1) {
					this.verticesX[v] += dx;
					this.verticesY[v] += dy;
					this.verticesZ[v] += dz;
				} else if (type == 2) {
					int x = this.verticesX[v] - originX;
					int y = this.verticesY[v] - originY;
					int z = this.verticesZ[v] - originZ;
					// 256ths of a turn become the tables' 2048ths: dx 64 gives 512, a quarter
					// turn.
					int angleX = (dx & 255) * 8;
					int angleY = (dy & 255) * 8;
					int angleZ = (dz & 255) * 8;
					// z, then x, then y; the order changes the pose, as rotations do not commute.
					if (angleZ != 0) {
						int sin = TriangleRasterizer.sinTable[angleZ];
						int cos = TriangleRasterizer.cosTable[angleZ];
						int nx = y * sin + x * cos >> 16;
						y = y * cos - x * sin >> 16;
						x = nx;
					}
					if (angleX != 0) {
						int sin = TriangleRasterizer.sinTable[angleX];
						int cos = TriangleRasterizer.cosTable[angleX];
						int ny = y * cos - z * sin >> 16;
						z = y * sin + z * cos >> 16;
						y = ny;
					}
					if (angleY != 0) {
						int sin = TriangleRasterizer.sinTable[angleY];
						int cos = TriangleRasterizer.cosTable[angleY];
						int nx = z * sin + x * cos >> 16;
						z = z * cos - x * sin >> 16;
						x = nx;
					}
					this.verticesX[v] = x + originX;
					this.verticesY[v] = y + originY;
					this.verticesZ[v] = z + originZ;
				} else if (type == 3) {
					// d 128 keeps the size; 256 doubles each distance from the origin on that
					// axis, 64 halves it.
					this.verticesX[v] = (this.verticesX[v] - originX) * dx / 128 + originX;
					this.verticesY[v] = (this.verticesY[v] - originY) * dy / 128 + originY;
					this.verticesZ[v] = (this.verticesZ[v] - originZ) * dz / 128 + originZ;
				}
			}
		}
	}

	/**
	 * Makes the model follow the ground: each vertex moves down by the ground height under it
	 * (heights are the tile-corner heights of one plane) less the height the model stands at.
	 * (sceneX, sceneY) is where the model's origin stands, in scene units.
	 */
	void contourGround(int[][] heights, int sceneX, int height, int sceneY) {
		for (int v = 0; v < this.vertexCount; ++v) {
			int x = this.verticesX[v] + sceneX;
			int y = this.verticesZ[v] + sceneY;
			int tileX = x >> 7;
			int tileY = y >> 7;
			// Vertices off the grid are left as they are; the last row and column are excluded
			// since the blend reads the next corner.
			if (tileX < 0 || tileY < 0 || tileX >= heights.length - 1 || tileY >= heights[0].length - 1) {
				continue;
			}
			int fracX = x & 127;
			int fracY = y & 127;
			// Bilinear blend of the four corners: corner heights 0 and 128 with fracX 32 give 32.
			int south = heights[tileX][tileY] * (128 - fracX) + heights[tileX + 1][tileY] * fracX >> 7;
			int north = heights[tileX][tileY + 1] * (128 - fracX) + heights[tileX + 1][tileY + 1] * fracX >> 7;
			int ground = south * (128 - fracY) + north * fracY >> 7;
			// Ground at exactly height leaves the vertex where it is.
			this.verticesY[v] += ground - height;
		}
		this.boundsReady = false;
	}

	/**
	 * Draws the model for an interface: turned by yaw about its own vertical axis, then rolled by
	 * rotZ and turned by rotY (2048ths of a turn), moved by the offsets, seen from a camera pitched
	 * by rotX, and projected in perspective round the rasterizer centre. An offset of
	 * (0, sin(rotX) * d, cos(rotX) * d) puts the model's origin d in front of the camera.
	 */
	final void draw(int yaw, int rotY, int rotZ, int rotX, int offsetX, int offsetY, int offsetZ) {
		transformForView(yaw, rotY, rotZ, rotX, offsetX, offsetY, offsetZ);
		for (int v = 0; v < this.vertexCount; ++v) {
			project(v);
		}
		drawFaces(-1);
	}

	/**
	 * As draw, but projected without perspective: zoom gives the size, a point zoom units away
	 * being drawn as under perspective.
	 */
	final void drawOrtho(int yaw, int rotY, int rotZ, int rotX, int offsetX, int offsetY, int offsetZ, int zoom) {
		transformForView(yaw, rotY, rotZ, rotX, offsetX, offsetY, offsetZ);
		for (int v = 0; v < this.vertexCount; ++v) {
			// The unprojected values are kept for textured faces, as project does.
			viewX[v] = screenX[v];
			viewY[v] = screenY[v];
			// Every point is drawn as if zoom deep: with zoom 512, x is its distance in pixels
			// from the centre.
			screenX[v] = TriangleRasterizer.spanOrigin + (screenX[v] << 9) / zoom;
			screenY[v] = TriangleRasterizer.baseLine + (screenY[v] << 9) / zoom;
		}
		drawFaces(-1);
	}

	// Leaves the transformed x, y and depth in screenX, screenY and depth.
	void transformForView(int yaw, int rotY, int rotZ, int rotX, int offsetX, int offsetY, int offsetZ) {
		ensureScratch();
		// Masked to the 2048 table entries, so -512 becomes 1536.
		yaw &= 2047;
		rotY &= 2047;
		rotZ &= 2047;
		rotX &= 2047;
		for (int v = 0; v < this.vertexCount; ++v) {
			int x = this.verticesX[v];
			int y = this.verticesY[v];
			int z = this.verticesZ[v];
			if (yaw != 0) {
				int sin = TriangleRasterizer.sinTable[yaw];
				int cos = TriangleRasterizer.cosTable[yaw];
				int nx = z * sin + x * cos >> 16;
				z = z * cos - x * sin >> 16;
				x = nx;
			}
			if (rotZ != 0) {
				int sin = TriangleRasterizer.sinTable[rotZ];
				int cos = TriangleRasterizer.cosTable[rotZ];
				int nx = y * sin + x * cos >> 16;
				y = y * cos - x * sin >> 16;
				x = nx;
			}
			if (rotY != 0) {
				int sin = TriangleRasterizer.sinTable[rotY];
				int cos = TriangleRasterizer.cosTable[rotY];
				int nx = z * sin + x * cos >> 16;
				z = z * cos - x * sin >> 16;
				x = nx;
			}
			x += offsetX;
			y += offsetY;
			z += offsetZ;
			if (rotX != 0) {
				int sin = TriangleRasterizer.sinTable[rotX];
				int cos = TriangleRasterizer.cosTable[rotX];
				int ny = y * cos - z * sin >> 16;
				z = y * sin + z * cos >> 16;
				y = ny;
			}
			screenX[v] = x;
			screenY[v] = y;
			depth[v] = z;
		}
	}

	// Depth of a vertex too near to project.
	static final int NEAR = Integer.MIN_VALUE;

	// Perspective projection of the transformed vertex v; points nearer than 50 are marked NEAR.
	static void project(int v) {
		int z = depth[v];
		// Camera-space x and y are kept for textured faces, which need them before projection.
		viewX[v] = screenX[v];
		viewY[v] = screenY[v];
		// A depth under 50 would divide by a tiny or negative number; such a vertex drops every
		// face it belongs to.
		if (z < 50) {
			depth[v] = NEAR;
			return;
		}
		// << 9 is a focal length of 512: a vertex 512 deep lands x pixels from the centre.
		screenX[v] = TriangleRasterizer.spanOrigin + (screenX[v] << 9) / z;
		screenY[v] = TriangleRasterizer.baseLine + (screenY[v] << 9) / z;
	}

	/**
	 * Draws the model in the scene. The camera is at the origin; (x, y, z) is the model's
	 * position relative to it, orientation its turn (2048ths), and the camera is turned by yaw
	 * and then pitched, given as 16.16 sines and cosines. A uid other than -1 is recorded in
	 * hoverUids when the mouse is over a drawn face.
	 */
	@Override
	void forwardFrame(int orientation, int pitchSin, int pitchCos, int yawSin, int yawCos, int x, int y, int z, int uid) {
		if (!this.boundsReady) {
			calculateBounds();
		}
		// Depth of the model's origin only; the radius widens it to the whole model.
		int centreDepth = z * yawCos - x * yawSin >> 16;
		centreDepth = y * pitchSin + centreDepth * pitchCos >> 16;
		// A model wholly nearer than 50 or beyond 3500 is skipped before any vertex is
		// transformed.
		if (centreDepth + this.radius < 50 || centreDepth - this.radius > 3500) {
			return;
		}
		ensureScratch();
		orientation &= 2047;
		int sinO = TriangleRasterizer.sinTable[orientation];
		int cosO = TriangleRasterizer.cosTable[orientation];
		for (int v = 0; v < this.vertexCount; ++v) {
			int vx = this.verticesX[v];
			int vy = this.verticesY[v];
			int vz = this.verticesZ[v];
			if (orientation != 0) {
				int nx = vz * sinO + vx * cosO >> 16;
				vz = vz * cosO - vx * sinO >> 16;
				vx = nx;
			}
			vx += x;
			vy += y;
			vz += z;
			int nx = vz * yawSin + vx * yawCos >> 16;
			vz = vz * yawCos - vx * yawSin >> 16;
			vx = nx;
			int ny = vy * pitchCos - vz * pitchSin >> 16;
			vz = vy * pitchSin + vz * pitchCos >> 16;
			screenX[v] = vx;
			screenY[v] = ny;
			depth[v] = vz;
			project(v);
		}
		drawFaces(uid);
	}

	void ensureScratch() {
		// The scratch arrays are static and shared by all models; they only grow.
		if (screenX.length < this.vertexCount) {
			screenX = new int[this.vertexCount];
			screenY = new int[this.vertexCount];
			depth = new int[this.vertexCount];
			viewX = new int[this.vertexCount];
			viewY = new int[this.vertexCount];
		}
		if (faceOrder.length < this.faceCount) {
			faceOrder = new long[this.faceCount];
		}
	}

	/**
	 * Draws the projected faces that face the camera, farthest first. Corners of a visible face
	 * run clockwise on screen.
	 */
	void drawFaces(int uid) {
		int count = 0;
		boolean hovered = false;
		for (int f = 0; f < this.faceCount; ++f) {
			int a = this.faceA[f];
			int b = this.faceB[f];
			int c = this.faceC[f];
			// A face with any corner too near is dropped whole, not clipped.
			if (depth[a] == NEAR || depth[b] == NEAR || depth[c] == NEAR) {
				continue;
			}
			// An invisible face is skipped before the hover test, so it cannot be hovered.
			if (this.faceAlphas != null && (this.faceAlphas[f] & 255) == 255) {
				continue;
			}
			int xa = screenX[a];
			int ya = screenY[a];
			int xb = screenX[b];
			int yb = screenY[b];
			int xc = screenX[c];
			int yc = screenY[c];
			// Faces with zero or negative signed area are back-facing or edge-on and are dropped.
			if ((xb - xa) * (yc - ya) - (yb - ya) * (xc - xa) <= 0) {
				continue;
			}
			// One hit is enough for a model; uid -1 never records a hover.
			if (uid != -1 && mouseInViewport && !hovered && contains(viewportMouseX, viewportMouseY, xa, ya, xb, yb, xc, yc)) {
				hovered = true;
			}
			// Every depth here is at least 50, so the key is positive and sorts by depth.
			faceOrder[count++] = (long) (depth[a] + depth[b] + depth[c]) << 32 | (long) f;
		}
		if (hovered && hoverCount < hoverUids.length) {
			hoverUids[hoverCount++] = uid;
		}
		Arrays.sort(faceOrder, 0, count);
		// Deepest first, so nearer faces paint over farther ones.
		for (int i = count - 1; i >= 0; --i) {
			drawFace((int) faceOrder[i]);
		}
		// Reset so later drawing starts opaque.
		TriangleRasterizer.alpha = 0;
	}

	static boolean contains(int px, int py, int xa, int ya, int xb, int yb, int xc, int yc) {
		// Each d is positive when the point lies on the same side of an edge as the kept faces'
		// third corner; a point on an edge counts as inside, and long keeps the products from
		// overflowing.
		long d1 = (long) (xb - xa) * (py - ya) - (long) (yb - ya) * (px - xa);
		long d2 = (long) (xc - xb) * (py - yb) - (long) (yc - yb) * (px - xb);
		long d3 = (long) (xa - xc) * (py - yc) - (long) (ya - yc) * (px - xc);
		return d1 >= 0 && d2 >= 0 && d3 >= 0;
	}

	void drawFace(int f) {
		int a = this.faceA[f];
		int b = this.faceB[f];
		int c = this.faceC[f];
		int xa = screenX[a];
		int xb = screenX[b];
		int xc = screenX[c];
		TriangleRasterizer.prepareTriangle(xa, xb, xc);
		TriangleRasterizer.alpha = this.faceAlphas == null ? 0 : this.faceAlphas[f] & 255;
		// Without a texture context a textured face is drawn shaded from its lightness-only
		// colours.
		if (this.faceTextures != null && this.faceTextures[f] != -1 && TriangleRasterizer.context != null) {
			// The face's own corners span the texture: a at its origin, b along u, c along v.
			TriangleRasterizer.drawTexturedTriangle(screenY[a], screenY[b], screenY[c], xa, xb, xc, this.colourA[f], this.colourB[f], this.colourC[f], viewX[a], viewX[b], viewX[c], viewY[a], viewY[b], viewY[c], depth[a], depth[b], depth[c], this.faceTextures[f]);
		} else {
			TriangleRasterizer.drawShadedTriangle(screenY[a], screenY[b], screenY[c], xa, xb, xc, this.colourA[f], this.colourB[f], this.colourC[f]);
		}
	}

}
