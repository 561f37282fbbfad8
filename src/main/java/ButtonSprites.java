import java.math.BigInteger;

/**
 * Static holder: the title screen's music toggle sprites and the RSA public key the login block
 * is encrypted with.
 */
public class ButtonSprites {

	static SpriteBuffer[] muteSprites;

	/**
	 * Public RSA exponent and modulus; the login block is raised to exponent mod modulus.
	 */
	static BigInteger exponent;

	static BigInteger modulus;
}
