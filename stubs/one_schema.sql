-- Stand-in schema of the manager's database: only the tables and columns that the policy
-- engine's collectors read.
CREATE TABLE host_pool (oid INTEGER PRIMARY KEY, im_mad TEXT, tm_mad TEXT);
CREATE TABLE host_shares (hid INTEGER PRIMARY KEY, mem_usage INTEGER, cpu_usage INTEGER, max_mem INTEGER, max_cpu INTEGER);
CREATE TABLE host_attributes (id INTEGER, name TEXT, value TEXT);
CREATE TABLE vm_pool (oid INTEGER PRIMARY KEY, memory INTEGER, cpu INTEGER, state INTEGER, lcm_state INTEGER);
CREATE TABLE vm_attributes (id INTEGER, name TEXT, value TEXT);
CREATE TABLE history (vid INTEGER, seq INTEGER, hid INTEGER, PRIMARY KEY (vid, seq));
