/**
 * A node in a doubly linked chain through nextLink and prevLink. The four removal methods all do
 * the same thing: when nextLink is set they join the two neighbours to each other and clear both
 * of this node's links, and otherwise they return without change.
 */
public class ChainNode
{
	ChainNode nextLink;
	ChainNode prevLink;
	
	public void unlinkChain()
    {
        // A null nextLink marks a node that is not in a chain. A linked node must also have a
        // non-null prevLink, because both neighbours are rewired.
        if(this.nextLink == null)
        {
            return;
        } else
        {
            this.nextLink.prevLink = this.prevLink;
            this.prevLink.nextLink = this.nextLink;
            // Clearing both links makes a second call do nothing.
            this.prevLink = null;
            this.nextLink = null;
            return;
        }
    }
	
	public void removeChain()
    {
        if(this.nextLink == null)
        {
            return;
        }
        else
        {
            this.nextLink.prevLink = this.prevLink;
            this.prevLink.nextLink = this.nextLink;
            this.prevLink = null;
            this.nextLink = null;
            return;
        }
    }
	
	public void detachChain()
    {
        if(this.nextLink == null)
        {
            return;
        } else
        {
            this.nextLink.prevLink = this.prevLink;
            this.prevLink.nextLink = this.nextLink;
            this.prevLink = null;
            this.nextLink = null;
            return;
        }
    }

    protected ChainNode()
    {
    }
    public void clearChain()
	{
		if (nextLink == null)
		{
			return;
		}
		else
		{
			// Example: in the chain A-B-C, clearing B points C.prevLink at A and A.nextLink at C.
			nextLink.prevLink = prevLink;
			prevLink.nextLink = nextLink;
			prevLink = null;
			nextLink = null;
			return;
		}
	}

}
