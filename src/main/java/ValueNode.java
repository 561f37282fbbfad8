/**
 * A list node that carries a single public int value.
 */
public class ValueNode extends LinkNode
{
	public int value;

	public ValueNode(int value)
	{
		this.value = value;
	}
}
