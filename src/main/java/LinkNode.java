/**
 * The base node of an intrusive doubly linked list, with a long key. Membership is judged by prev
 * alone. The five removal methods splice the node out between prev and next and then clear both
 * links. The three membership tests report whether prev is set.
 */
public class LinkNode
{
	public long key;
	LinkNode prev;
	public LinkNode next;

	public void remove()
	{
		// A null prev means the node is in no list. When prev is set, next must be set too, since
		// both neighbours are rewired.
		if (this.prev == null)
		{
			return;
		}

		this.prev.next = this.next;
		this.next.prev = this.prev;

		// Nulling both links makes the membership tests return false and makes repeat calls
		// harmless.
		this.next = null;
		this.prev = null;
	}

	public void unlink()
	{
		if (this.prev == null)
		{
			return;
		}

		this.prev.next = this.next;
		this.next.prev = this.prev;

		this.next = null;
		this.prev = null;
	}

	public void detach()
	{
		if (this.prev == null)
		{
			return;
		}

		this.prev.next = this.next;
		this.next.prev = this.prev;

		this.next = null;
		this.prev = null;
	}

	public boolean isInList()
	{
		if (this.prev == null)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
    public void clearLinks()
    {
        if (this.prev == null)
        {
            return;
        }
        
        this.prev.next = this.next;
        this.next.prev = this.prev;
        
        this.next = null;
        this.prev = null;
    }

    public void unlinkNode()
    {
        if (this.prev == null)
        {
            return;
        }
        
        this.prev.next = this.next;
        this.next.prev = this.prev;
        
        this.next = null;
        this.prev = null;
    }

    public boolean isLinked()
    {
        return this.prev == null ? false : true;
    }

    protected LinkNode()
    {
    }

    
    public boolean isAttached()
    {
        return this.prev == null ? false : true;
    }
	
}
