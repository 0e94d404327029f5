#!/usr/bin/env python3
"""Stand-in for the virtual-machine manager's core, not the real one.

It owns the SQLite database that the policy engine reads and serves, on 127.0.0.1, the XML-RPC
calls that XmlRpcVeeVeemCoreManager makes: one.vm.deploy, one.vm.migrate and one.vm.info, and
the names of cores older than 1.4 (one.vmdeploy, one.migrate, one.vminfo). The session text is
taken without being checked.

usage: one_core.py DB PORT [SQL_FILE ...]   (each SQL file is run on DB first)
"""
import sqlite3
import sys
from xmlrpc.server import SimpleXMLRPCServer

db = sys.argv[1]


def connect():
    return sqlite3.connect(db)


def known(conn, table, oid):
    return conn.execute("SELECT 1 FROM %s WHERE oid = ?" % table, (oid,)).fetchone() is not None


def refusal(conn, verb, vid, hid):
    if not known(conn, "vm_pool", vid):
        return [False, "Error %s VM %d: unknown VM" % (verb, vid)]
    if not known(conn, "host_pool", hid):
        return [False, "Error %s VM %d: unknown host %d" % (verb, vid, hid)]
    return None


def add_history(conn, vid, hid):
    seq = conn.execute("SELECT COALESCE(MAX(seq) + 1, 0) FROM history WHERE vid = ?", (vid,)).fetchone()[0]
    conn.execute("INSERT INTO history (vid, seq, hid) VALUES (?, ?, ?)", (vid, seq, hid))


def deploy(session, vid, hid):
    with connect() as conn:
        refused = refusal(conn, "deploying", vid, hid)
        if refused:
            return refused
        add_history(conn, vid, hid)
        conn.execute("UPDATE vm_pool SET state = 3, lcm_state = 3 WHERE oid = ?", (vid,))
    return [True, vid]


def migrate(session, vid, hid, live):
    with connect() as conn:
        refused = refusal(conn, "migrating", vid, hid)
        if refused:
            return refused
        add_history(conn, vid, hid)
    return [True, vid]


def info(session, vid):
    with connect() as conn:
        row = conn.execute("SELECT oid, memory, cpu, state, lcm_state FROM vm_pool WHERE oid = ?", (vid,)).fetchone()
    if row is None:
        return [False, "Error getting VM %d: unknown VM" % vid]
    return [True, "<VM><ID>%d</ID><MEMORY>%d</MEMORY><CPU>%d</CPU><STATE>%d</STATE><LCM_STATE>%d</LCM_STATE></VM>" % row]


if __name__ == "__main__":
    with connect() as conn:
        for name in sys.argv[3:]:
            with open(name) as sql:
                conn.executescript(sql.read())
    server = SimpleXMLRPCServer(("127.0.0.1", int(sys.argv[2])), logRequests=False)
    for names, function in ((("one.vm.deploy", "one.vmdeploy"), deploy),
                            (("one.vm.migrate", "one.migrate"), migrate),
                            (("one.vm.info", "one.vminfo"), info)):
        for name in names:
            server.register_function(function, name)
    print("core stand-in serving %s on 127.0.0.1:%s" % (db, sys.argv[2]), flush=True)
    server.serve_forever()
